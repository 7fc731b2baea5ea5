/*
 * Serializable container for one screen's data: banner, cat and news lists, a Product list, and
 * time strings, plus a MySerachTime search_time. The constructor fills the four lists and
 * next_begin_time; everything else is filled only through setters.
 */
package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Index implements Serializable{

	private ArrayList<Banner> banner_list;
	private ArrayList<Cat> cat_list;
	private ArrayList<News> news_list;
	/**
	 * Held as a String; nothing here parses it or checks it against time or now_time.
	 */
	private String next_begin_time;
	private ArrayList<Product> list;
	private String time;
	private String now_time;
	private MySerachTime search_time;

	public MySerachTime getSearch_time() {
		return search_time;
	}

	public void setSearch_time(MySerachTime search_time) {
		this.search_time = search_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNow_time() {
		return now_time;
	}
	
	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}
	
	public ArrayList<Banner> getBanner_list() {
		return banner_list;
	}

	public void setBanner_list(ArrayList<Banner> banner_list) {
		this.banner_list = banner_list;
	}

	public ArrayList<Cat> getCat_list() {
		return cat_list;
	}

	public void setCat_list(ArrayList<Cat> cat_list) {
		this.cat_list = cat_list;
	}

	public ArrayList<News> getNews_list() {
		return news_list;
	}

	public void setNews_list(ArrayList<News> news_list) {
		this.news_list = news_list;
	}

	public String getNext_begin_time() {
		return next_begin_time;
	}

	public void setNext_begin_time(String next_begin_time) {
		this.next_begin_time = next_begin_time;
	}

	public ArrayList<Product> getList() {
		return list;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setList(ArrayList<Product> list) {
		this.list = list;
	}

	/**
	 * time, now_time and search_time are not parameters, so they stay null after construction
	 * until their setters run; no no-argument constructor is declared.
	 */
	public Index(ArrayList<Banner> banner_list, ArrayList<Cat> cat_list,
			ArrayList<News> news_list, String next_begin_time,
			ArrayList<Product> list) {
		super();
		this.banner_list = banner_list;
		this.cat_list = cat_list;
		this.news_list = news_list;
		this.next_begin_time = next_begin_time;
		this.list = list;
	}
	
}
