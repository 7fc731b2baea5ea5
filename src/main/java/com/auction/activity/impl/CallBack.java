/*
 * Declares two callbacks: one takes a value string, the other an error string.
 */
package com.auction.activity.impl;

public interface CallBack
{
	void setStringRequsst(String values);
	void setErrorRequsst(String errorValue);
}
