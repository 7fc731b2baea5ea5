/*
 * Serializable holder pairing a search_list of Works with a list of WorkProduct and a page value
 * kept as a String.
 */
package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkList implements Serializable{
	private ArrayList<Works> search_list;
	private ArrayList<WorkProduct> list;
	/**
	 * Stored as text, so callers must parse it before any page arithmetic.
	 */
	private String page;
	
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public ArrayList<Works> getSearch_list() {
		return search_list;
	}
	public void setSearch_list(ArrayList<Works> search_list) {
		this.search_list = search_list;
	}
	public ArrayList<WorkProduct> getList() {
		return list;
	}
	public void setList(ArrayList<WorkProduct> list) {
		this.list = list;
	}

}
