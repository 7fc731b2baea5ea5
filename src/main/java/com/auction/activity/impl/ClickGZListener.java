package com.auction.activity.impl;

/**
 * Receives the key passed with onGZClick.
 */
public interface ClickGZListener
{
	void onGZClick(String key);
}
