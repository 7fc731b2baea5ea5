/*
 * Backs an expandable list of search filters. The constructor takes the groups and a parallel list
 * of option lists, one per group, and resets a static flag map to one false per option.
 * getChildView colours each option by its flag, and getGroupView shows the group's chosen title.
 * The flags can be read through getStatusHashMap and replaced, together with a chosen title,
 * through the five-argument notifyDataSetChanged, which then redraws.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Arr;
import com.auction.activity.entity.SercherValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search filters: one group per field, its values as children. The chosen value of a group is
 * shown in the group row and marked among its children.
 */
public class MyAdapter extends BaseExpandableListAdapter {
	// Per group, one flag per child: true for the chosen child.
	private static HashMap<Integer, List<Boolean>> statusHashMap;
	private Context mContext;
	private List<SercherValues> groups;
	private List<ArrayList<Arr>> children;
	// Chosen value title per group position.
	private HashMap<Integer, String> chosen = new HashMap<Integer, String>();

	public MyAdapter(Context context, List<SercherValues> groups, List<ArrayList<Arr>> children) {
		this.mContext = context;
		this.groups = groups;
		this.children = children;
		// The map is static, so all MyAdapter instances share it and each new adapter wipes the
		// previous one's flags. children needs an inner list for every group index, or get(i)
		// throws.
		statusHashMap = new HashMap<Integer, List<Boolean>>();
		for (int i = 0; i < groups.size(); i++) {
			List<Boolean> flags = new ArrayList<Boolean>();
			// Flags start all false, so no option is marked until the map is replaced.
			for (int j = 0; j < children.get(i).size(); j++) {
				flags.add(false);
			}
			statusHashMap.put(i, flags);
		}
	}

	public static HashMap<Integer, List<Boolean>> getStatusHashMap() {
		return statusHashMap;
	}

	/**
	 * Takes the data and flags back and shows title as the chosen value of group groupPosition.
	 */
	public void notifyDataSetChanged(List<SercherValues> groups, List<ArrayList<Arr>> children,
			HashMap<Integer, List<Boolean>> hashMap, String title, int groupPosition) {
		// chosen is kept across calls, so titles set for other groups stay shown; a later call for
		// the same group replaces that group's title.
		this.groups = groups;
		this.children = children;
		// Replaces the shared static map, so from here on getStatusHashMap returns the new map.
		statusHashMap = hashMap;
		chosen.put(groupPosition, title);
		// Calls the base adapter's no-argument method, which redraws the list from the new data.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item2, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tv_title.setText(groups.get(groupPosition).getValues());
		String title = chosen.get(groupPosition);
		// Groups with no chosen title get empty text, which also clears a recycled row.
		holder.tv_content.setText(title == null ? "" : title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(children.get(groupPosition).get(childPosition).getTitle());
		// Needs a flag list for this group with a non-null entry for this child; a missing group,
		// a shorter list or a null flag throws.
		if (statusHashMap.get(groupPosition).get(childPosition)) {
			// Both branches set a colour, so a recycled row never keeps the colour of an earlier
			// child.
			holder.textView.setTextColor(Color.parseColor("#bf010a"));
		} else {
			holder.textView.setTextColor(Color.parseColor("#676767"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder {
		public TextView tv_title;
		public TextView tv_content;
	}

	public class ViewHolder {
		public TextView textView;
	}
}
