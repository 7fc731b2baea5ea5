package com.auction.activity.adapter;

import android.content.Context;

import com.auction.activity.entity.OrderList;

import java.util.ArrayList;

/**
 * Unpaid orders (status 1): the rows of the all-orders list, whose follow click reloads the list
 * of this adapter's key.
 */
public class OrderingAdapter extends OrderAllAdapter {

	public OrderingAdapter(Context context, ArrayList<OrderList> list, String key) {
		super(context, list, key);
	}
}
