/*
 * Holds an article's author, time, summary and HTML body as strings. It also holds the title,
 * text, image and URL used when sharing the article, all behind read-only getters.
 */
package com.auction.activity.entity;

/**
 * A news article with its share data; content is HTML.
 */
public class NewsListDetails {

	private String author;
	private String addtime;
	private String description;
	private String content;
	private String share_title;
	private String share_content;
	private String share_thumb;
	private String share_url;

	public String getAuthor() {
		return author;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getDescription() {
		return description;
	}
	public String getContent() {
		return content;
	}
	public String getShare_title() {
		return share_title;
	}
	public String getShare_content() {
		return share_content;
	}
	public String getShare_thumb() {
		return share_thumb;
	}
	public String getShare_url() {
		return share_url;
	}

	@Override
	public String toString() {
		// The output includes the whole HTML body, so it can be very long; each field is quoted,
		// and a field that was never set prints as 'null'.
		return "NewsListDetails{" +
				"author='" + author + '\'' +
				", addtime='" + addtime + '\'' +
				", description='" + description + '\'' +
				", content='" + content + '\'' +
				", share_title='" + share_title + '\'' +
				", share_content='" + share_content + '\'' +
				", share_thumb='" + share_thumb + '\'' +
				", share_url='" + share_url + '\'' +
				'}';
	}
}
