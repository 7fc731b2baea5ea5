package com.auction.activity.entity;

import java.util.ArrayList;

/**
 * One search filter: its label, the server field key and its options.
 */
public class SearchList {

	private String title;
	private String field;
	private ArrayList<Arr> arr;

	public String getTitle() {
		return title;
	}
	public String getField() {
		return field;
	}
	public ArrayList<Arr> getArr() {
		return arr;
	}
}
