package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.utils.AppUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the order, checkout and push tests: the signed-in member, orders seeded into the
 * server's state, and the rows of the order screens' lists.
 */
public abstract class OrderScreens extends ServerTest {

	protected static void logIn(String memberId) {
		AppUtils.setStringSharedPreferences(RuntimeEnvironment.getApplication(), "id", memberId);
		AppUtils.setBooleanSharedPreferences(RuntimeEnvironment.getApplication(), "isLogin", true);
	}

	/** Adds an order of member 1 for the lot in that status, as if won a while ago. */
	protected static JsonObject order(String lotId, String status) {
		JsonObject order = new JsonObject();
		order.addProperty("id", server.store().newId());
		order.addProperty("member_id", "1");
		order.addProperty("product_id", lotId);
		order.addProperty("price", "800");
		order.addProperty("status", status);
		order.addProperty("addtime", server.store().time(-60));
		server.store().table("orders").add(order);
		return order;
	}

	/** Member 1's bid on the lot. */
	protected static void bid(String lotId, String price) {
		JsonObject bid = new JsonObject();
		bid.addProperty("product_id", lotId);
		bid.addProperty("member_id", "1");
		bid.addProperty("nickname", "墨香");
		bid.addProperty("price", price);
		bid.addProperty("addtime", server.store().now());
		server.store().table("bids").add(bid);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The first list view of the fragment's view. */
	protected static ListView listView(Fragment fragment) {
		View view = fragment.getView();
		return view instanceof ListView ? (ListView) view : (ListView) ((android.view.ViewGroup) view).getChildAt(0);
	}

	/** The rows of the fragment's list (without the list's own header and footer), or null. */
	protected static ListAdapter rows(Fragment fragment) {
		ListAdapter adapter = listView(fragment).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(Fragment fragment) {
		ListAdapter rows = rows(fragment);
		return rows == null ? -1 : rows.getCount();
	}

	/** A view of the row, bound as the list binds it. */
	protected static View row(Fragment fragment, int position) {
		return rows(fragment).getView(position, null, listView(fragment));
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen that the activity started last, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
