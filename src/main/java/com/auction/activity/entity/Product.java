package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One auction item in a list. auction_status is "1" preview, "2" live, "3" ended or "4" unsold;
 * thumb_list is a single image URL here, and the times are "yyyy-MM-dd HH:mm:ss".
 */
public class Product implements Serializable {

	private String id;
	private String title;
	private String thumb_list;
	private String thumb_list_small;
	private String auction_status;
	private String auction_statusCN;
	private String read_count;
	private String price_count;
	private String begin_time;
	private String end_time;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getThumb_list() {
		return thumb_list;
	}
	public String getThumb_list_small() {
		return thumb_list_small;
	}
	public String getAuction_status() {
		return auction_status;
	}
	public String getAuction_statusCN() {
		return auction_statusCN;
	}
	public String getRead_count() {
		return read_count;
	}
	public String getPrice_count() {
		return price_count;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
}
