package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One coupon offered on the order submission page.
 */
public class CouponList implements Serializable {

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

	@Override
	public String toString() {
		return "CouponList{" +
				"id='" + id + '\'' +
				", price='" + price + '\'' +
				", begin_time='" + begin_time + '\'' +
				", end_time='" + end_time + '\'' +
				'}';
	}
}
