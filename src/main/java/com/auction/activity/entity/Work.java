package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One option of a works filter.
 */
public class Work implements Serializable {

	private String title;

	public String getTitle() {
		return title;
	}
}
