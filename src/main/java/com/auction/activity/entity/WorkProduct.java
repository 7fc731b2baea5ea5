package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One work in a grid. auction_status is numeric; product_new is the start price shown.
 */
public class WorkProduct implements Serializable {

	private String id;
	private String title;
	private String thumb;
	private String thumb_list_small;
	private String auction_status;
	private String product_new;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getThumb() {
		return thumb;
	}
	public String getThumb_list_small() {
		return thumb_list_small;
	}
	public String getAuction_status() {
		return auction_status;
	}
	public String getProduct_new() {
		return product_new;
	}
}
