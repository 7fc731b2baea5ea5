/*
 * A base fragment whose onCreate asks the host activity's window for a translucent status bar, so
 * subclasses that keep this onCreate get that flag.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

public class BaseFragment extends Fragment {
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
