package com.auction.activity.entity;

import java.io.Serializable;

/**
 * Date range the auction date picker accepts, both "yyyy-MM-dd".
 */
public class MySerachTime implements Serializable {

	private String begin_time;
	private String end_time;

	public String getBegin_time() {
		return begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
}
