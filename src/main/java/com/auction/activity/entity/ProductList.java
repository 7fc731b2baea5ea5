/*
 * Holds a category tile's id, title and thumb as three strings behind read-only getters.
 */
package com.auction.activity.entity;

/**
 * One category tile.
 */
public class ProductList {

	private String id;
	private String title;
	private String thumb;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getThumb() {
		return thumb;
	}
}
