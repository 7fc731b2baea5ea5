/*
 * Stand-in for the pull-to-refresh widget library, which no registry serves: the labels of one or
 * both ends, as returned by PullToRefreshBase.getLoadingLayoutProxy.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);
}
