/*
 * Holds one order row behind read-only getters. Most fields are strings, but endtime is a long and
 * member_author_log an int. A toString prints all fourteen fields.
 */
package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One order row. endtime is the payment deadline; status holds an integer; member_author_log is 1 when
 * the member follows the artist.
 */
public class OrderList implements Serializable {

	private String id;
	private String order_id;
	private String sn;
	private String product_id;
	private String title;
	private String author;
	private String author_id;
	private String thumb;
	private String total_price;
	private String price;
	/**
	 * A primitive long, so it reads 0 rather than null when never set; this class does not fix the
	 * deadline's unit.
	 */
	private long endtime;
	/**
	 * Held as text even though it carries an integer, so comparing it as a number needs a parse.
	 */
	private String status;
	private String statusCN;
	/**
	 * A primitive int that defaults to 0 when never set, which means the member does not follow
	 * the artist.
	 */
	private int member_author_log;

	public String getId() {
		return id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getSn() {
		return sn;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public String getThumb() {
		return thumb;
	}
	public String getTotal_price() {
		return total_price;
	}
	public String getPrice() {
		return price;
	}
	public long getEndtime() {
		return endtime;
	}
	public String getStatus() {
		return status;
	}
	public String getStatusCN() {
		return statusCN;
	}
	public int getMember_author_log() {
		return member_author_log;
	}

	@Override
	public String toString() {
		// The primitive fields endtime and member_author_log print without quotes; the string
		// fields print quoted.
		return "OrderList{" +
				"id='" + id + '\'' +
				", order_id='" + order_id + '\'' +
				", sn='" + sn + '\'' +
				", product_id='" + product_id + '\'' +
				", title='" + title + '\'' +
				", author='" + author + '\'' +
				", author_id='" + author_id + '\'' +
				", thumb='" + thumb + '\'' +
				", total_price='" + total_price + '\'' +
				", price='" + price + '\'' +
				", endtime=" + endtime +
				", status='" + status + '\'' +
				", statusCN='" + statusCN + '\'' +
				", member_author_log=" + member_author_log +
				'}';
	}
}
