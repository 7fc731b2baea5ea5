/*
 * Single callback receiving a position and a SercherValues object via getDatas.
 */
package com.auction.activity.impl;

import com.auction.activity.entity.SercherValues;

public interface OnSpannerSelectedListener
{
	void getDatas(int position, SercherValues values);
}
