package com.auction.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.auction.activity.R;

/**
 * Third bottom tab ("发现"). The tab bar opens FindActivity instead, so this only shows its
 * layout.
 */
public class FindFragment extends BaseFramgent {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_tab3_fragment, container, false);
	}
}
