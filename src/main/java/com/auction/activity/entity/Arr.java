package com.auction.activity.entity;

/**
 * One option of a search filter.
 */
public class Arr {

	private String title;

	public Arr() {
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
