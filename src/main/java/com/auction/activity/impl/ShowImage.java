/*
 * The host activity implements this; the works fragment calls it with true on every scroll state
 * change.
 */
package com.auction.activity.impl;

public interface ShowImage
{
	void showTopImage(boolean isShowStatus);
}
