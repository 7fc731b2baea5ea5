/*
 * Serializable value holder of three strings, id, thumb_home and title, set by its only
 * constructor and changeable later through setters.
 */
package com.auction.activity.entity;

import java.io.Serializable;

public class Cat implements Serializable{
	
	private String id;
	private String thumb_home;
	private String title;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThumb_home() {
		return thumb_home;
	}
	public void setThumb_home(String thumb_home) {
		this.thumb_home = thumb_home;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * With no no-argument constructor declared, every instance needs all three values up front.
	 */
	public Cat(String id, String thumb_home, String title) {
		super();
		this.id = id;
		this.thumb_home = thumb_home;
		this.title = title;
	}
	
	

}
