/*
 * Turns each SearchList entry into a row with its title and a spinner listing "全部" followed by the
 * titles of its Arr entries. The hosting context must implement OnSpannerSelectedListener and is
 * cast to it at construction. Each spinner selection is reported through getDatas with the row
 * index and a SercherValues built from that index, the chosen title and the row's field.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Arr;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.SearchList;
import com.auction.activity.entity.SercherValues;
import com.auction.activity.impl.OnSpannerSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private ArrayList<String> al1;
    private List<SearchList> list;
    private Context mContext;
    /**
     * The hosting context itself, cast in the constructor; it receives every spinner selection
     * from every row.
     */
    private OnSpannerSelectedListener ossl;

    public SearchListAdapter(Context context, List<SearchList> list) {
        this.mContext = context;
        this.list = list;
        // Fails at construction if the context does not implement the listener, rethrowing with a
        // message that names the context.
        try {
            ossl = (OnSpannerSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSpannerSelectedListener");
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHolder fh = null;
        if (convertView == null) {
            fh = new SearchHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.search_list_item, null);
            fh.sp_filed = (Spinner) convertView.findViewById(R.id.sp_filed);
            fh.text = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(fh);
        } else {
            fh = (SearchHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            // Index 0 is always "全部", so spinner position n above 0 maps to arrs entry n-1, and an
            // empty arr list leaves just that one choice.
            final ArrayList<String> titles = new ArrayList<String>();
            ArrayList<Arr> arrs = list.get(position).getArr();
            titles.add("全部");
            for (Arr arr : arrs) {
                titles.add(arr.getTitle());
            }
            // A new ArrayAdapter and selection listener are set on each bind, replacing those a
            // recycled row carried from its previous position.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_dropdown_item, titles);
            fh.sp_filed.setAdapter(adapter);
            fh.text.setText(list.get(position).getTitle());
            fh.sp_filed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position2, long id) {
                    // Reads from the titles built for this bind, so the text matches the entry the
                    // spinner shows.
                    String field = titles.get(position2);

                    String field_value = list.get(position).getField();
                    // The row index goes out twice, as an int to getDatas and as a string inside
                    // SercherValues, together with the chosen title and the row's field.
                    SercherValues sc = new SercherValues(
                            Integer.toString(position), field, field_value);
                    ossl.getDatas(position, sc);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return convertView;
    }

    public class SearchHolder {
        public Spinner sp_filed;
        public TextView text;
    }

    public void notifyDataSetChanged(ArrayList<Author> list) {
        super.notifyDataSetChanged();
    }

    public interface Datas {
        void push(String title, String field);
    }

}
