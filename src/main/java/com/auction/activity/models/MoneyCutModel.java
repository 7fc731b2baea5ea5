package com.auction.activity.models;

/**
 * One coupon of the member; price is numeric and the dates are display text.
 */
public class MoneyCutModel {

	private String id;
	private String price;
	private String begin_time;
	private String end_time;

	public String getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
}
