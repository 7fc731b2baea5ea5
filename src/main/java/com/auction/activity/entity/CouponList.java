package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One coupon offered on the order submission page; only logged, through toString.
 */
public class CouponList implements Serializable {

	private String id;
	private String price;
	private String begin_time;
	private String end_time;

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
