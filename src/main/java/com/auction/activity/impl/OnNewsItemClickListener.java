/*
 * Single callback that receives a news id string through getIndex.
 */
package com.auction.activity.impl;

public interface OnNewsItemClickListener
{
	void getIndex(String newsId);
}
