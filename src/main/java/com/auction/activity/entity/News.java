package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One home headline: id and title.
 */
public class News implements Serializable {

	private String id;
	private String title;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
}
