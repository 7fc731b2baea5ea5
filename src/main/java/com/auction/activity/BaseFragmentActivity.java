/*
 * Base activity that removes the title bar, asks for a translucent status bar and keeps the
 * support fragment manager for changeFragment, which swaps a fragment into a container.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.auction.activity.entity.SercherValues;

import java.util.ArrayList;

public class BaseFragmentActivity extends FragmentActivity {

	private FragmentManager fm;
	public ArrayList<SercherValues> ValuesList = new ArrayList<SercherValues>();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		fm = getSupportFragmentManager();
	}
	/**
	 * initFlag true replaces the fragment without a back-stack entry; false lets Back undo the
	 * swap. The commit may run after state is saved, and the change may then be lost on restore.
	 */
	protected void changeFragment(int id, Fragment fragment,boolean initFlag) {
		FragmentTransaction tran = fm.beginTransaction();
		tran.replace(id, fragment);
		if (!initFlag) {
			tran.addToBackStack(null);
		}
		tran.commitAllowingStateLoss();
	}
}
