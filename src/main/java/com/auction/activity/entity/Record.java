package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One bid: bidder nickname and price.
 */
public class Record implements Serializable {

	private String nickname;
	private String price;

	public String getNickname() {
		return nickname;
	}
	public String getPrice() {
		return price;
	}
}
