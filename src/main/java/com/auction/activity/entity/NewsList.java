/*
 * Holds the five string fields of one news row behind read-only getters; the class has no setters
 * or constructor that fill them.
 */
package com.auction.activity.entity;

/**
 * One row of the news list.
 */
public class NewsList {

	private String id;
	private String title;
	private String thumb;
	private String description;
	private String addtime;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getThumb() {
		return thumb;
	}
	public String getDescription() {
		return description;
	}
	public String getAddtime() {
		return addtime;
	}
}
