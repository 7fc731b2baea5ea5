package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One works filter: its label, the server field key and its options.
 */
public class Works implements Serializable {

	private String title;
	private String field;
	private ArrayList<Work> arr;

	public String getTitle() {
		return title;
	}
	public String getField() {
		return field;
	}
	public ArrayList<Work> getArr() {
		return arr;
	}
}
