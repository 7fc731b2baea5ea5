package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One picture of an item with its pixel size (0 when unknown).
 */
public class Thumb implements Serializable {

	private String thumb;
	private int width;
	private int height;

	public String getThumb() {
		return thumb;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
