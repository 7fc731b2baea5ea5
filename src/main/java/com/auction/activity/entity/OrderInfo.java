/*
 * Holds the thirteen string fields of one order's detail behind read-only getters, plus a toString
 * that prints them all. The fields run from pictures, title and artist, through the price figures
 * and the courier name and number, to the name, mobile and address fields.
 */
package com.auction.activity.entity;

import java.io.Serializable;

/**
 * Detail of one order with its shipping data; total_price is numeric.
 */
public class OrderInfo implements Serializable {

	private String thumb;
	private String thumb_content;
	private String title;
	private String author;
	/**
	 * Kept as a string, so any arithmetic on it needs a parse first, and a non-numeric value would
	 * make that parse fail.
	 */
	private String total_price;
	private String price;
	/**
	 * Like price and total_price, this is plain text, so no sum or difference between them is
	 * checked here.
	 */
	private String coupon_price;
	private String express_name;
	private String express_sn;
	private String description;
	private String name;
	private String mobile;
	private String address;

	public String getThumb() {
		return thumb;
	}
	public String getThumb_content() {
		return thumb_content;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getTotal_price() {
		return total_price;
	}
	public String getPrice() {
		return price;
	}
	public String getCoupon_price() {
		return coupon_price;
	}
	public String getExpress_name() {
		return express_name;
	}
	public String getExpress_sn() {
		return express_sn;
	}
	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		// Prints all thirteen fields quoted, including mobile and address, so the output carries
		// the full contact data.
		return "OrderInfo{" +
				"thumb='" + thumb + '\'' +
				", thumb_content='" + thumb_content + '\'' +
				", title='" + title + '\'' +
				", author='" + author + '\'' +
				", total_price='" + total_price + '\'' +
				", price='" + price + '\'' +
				", coupon_price='" + coupon_price + '\'' +
				", express_name='" + express_name + '\'' +
				", express_sn='" + express_sn + '\'' +
				", description='" + description + '\'' +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				", address='" + address + '\'' +
				'}';
	}
}
