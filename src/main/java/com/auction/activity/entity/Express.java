/*
 * Holds one tracking step as its time and text strings, read-only, with a toString listing both.
 */
package com.auction.activity.entity;

/**
 * One tracking step of a shipment.
 */
public class Express {

	private String time;
	private String content;

	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Express{" +
				"time='" + time + '\'' +
				", content='" + content + '\'' +
				'}';
	}
}
