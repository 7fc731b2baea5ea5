package com.auction.activity.impl;

/**
 * Receives the ids passed with onGZClick.
 */
public interface ClickGZListener
{
	void onGZClick(String ids);
}
