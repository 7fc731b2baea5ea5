/*
 * Holds one Author, a list of WorkProduct and a page String; setters store the references as
 * given, and the class is not Serializable.
 */
package com.auction.activity.entity;

import java.util.ArrayList;

public class AuthorProductList {

	private Author info;
	private ArrayList<WorkProduct> list;
	private String page;

	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public Author getInfo() {
		return info;
	}
	public void setInfo(Author info) {
		this.info = info;
	}
	public ArrayList<WorkProduct> getList() {
		return list;
	}
	public void setList(ArrayList<WorkProduct> list) {
		this.list = list;
	}
	
}
