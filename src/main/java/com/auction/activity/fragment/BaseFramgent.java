/*
 * An empty subclass of the support Fragment that adds no behavior.
 */
package com.auction.activity.fragment;

import android.support.v4.app.Fragment;

public class BaseFramgent extends Fragment {
}
