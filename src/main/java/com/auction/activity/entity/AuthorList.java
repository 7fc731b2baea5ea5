package com.auction.activity.entity;

import java.util.ArrayList;

/**
 * One page of artists with the filters that go with them; the page number is kept as a string.
 */
public class AuthorList {

	private ArrayList<Works> search_list;
	private ArrayList<Author> list;
	private String page;

	public ArrayList<Works> getSearch_list() {
		return search_list;
	}
	public ArrayList<Author> getList() {
		return list;
	}
	public String getPage() {
		return page;
	}
}
