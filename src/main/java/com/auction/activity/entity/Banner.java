package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One home banner picture; thumb is its image URL.
 */
public class Banner implements Serializable {

	private String thumb;

	public String getThumb() {
		return thumb;
	}
}
