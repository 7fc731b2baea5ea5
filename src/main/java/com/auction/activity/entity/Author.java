package com.auction.activity.entity;

import java.io.Serializable;

/**
 * An artist. xing is the numeric star level; count and finish_count are the numbers of works and of
 * sold works; content1 and content2 are HTML.
 */
public class Author implements Serializable {

	private String id;
	private String title;
	private String thumb;
	private String count;
	private String finish_count;
	private String xing;
	private String content1;
	private String content2;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getThumb() {
		return thumb;
	}
	public String getCount() {
		return count;
	}
	public String getFinish_count() {
		return finish_count;
	}
	public String getXing() {
		return xing;
	}
	public String getContent1() {
		return content1;
	}
	public String getContent2() {
		return content2;
	}
}
