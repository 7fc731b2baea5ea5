/*
 * Serializable detail record for one auction item: identifiers, price and bid figures, timing,
 * status codes, the author link, image and participation-record lists, and share text. Every field
 * is public and also has a getter and setter, so callers can bypass the accessors. Numbers and
 * times are all kept as Strings, and toString prints every field.
 */
package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetail implements Serializable {

	/**
	 * Direct field writes and setter calls change the same state, and neither validates its input.
	 */
	public String id;
	public String title;
	public String sn;// 拍品编号
	/**
	 * Price figures are text, so any arithmetic or comparison needs the caller to parse them; a
	 * non-numeric value is stored unchanged.
	 */
	public String price;
	public String price_add;// 加价幅度
	public String product_new;// 成色
	public String read_count;
	public String price_count;
	/**
	 * Times are stored as whatever text is supplied; no format is checked or parsed here.
	 */
	public String begin_time;// 开始时间
	public String end_time;// 结束时间
	/**
	 * Each status has a paired CN field, and the two are set independently, so they can disagree.
	 */
	public String product_status;
	public String product_statusCN;
	public String auction_status;
	public String auction_statusCN;
	public String author_id;// 作者id
	public String member_product_log;
	public String member_author_log;
	/**
	 * Both lists are held by reference as passed in; a list left unset stays null, and its getter
	 * then returns null.
	 */
	public ArrayList<Thumb> thumb_list;
	public ArrayList<Record> product_log_list;
	/**
	 * The share fields are four independent strings with no link to title or thumb_list.
	 */
	public String share_title;
	public String share_content;
	public String share_thumb;
	public String share_url;
	/**
	 * This count is stored separately from product_log_list, and nothing here keeps it equal to
	 * that list's size.
	 */
	public String product_log_list_count;// 参与记录数量
	/**
	 * Boxed Boolean, so getFlag returns null until a value is set, and unboxing that null into a
	 * boolean throws NullPointerException.
	 */
	public Boolean flag;
	
	
	public String getProduct_log_list_count() {
		return product_log_list_count;
	}
	public void setProduct_log_list_count(String product_log_list_count) {
		this.product_log_list_count = product_log_list_count;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	/**
	 * setThumb_list and setThumb_lis both assign the same field, so either name works for writers.
	 */
	public void setThumb_list(ArrayList<Thumb> thumb_list) {
		this.thumb_list = thumb_list;
	}
	public Boolean getFlag() {
		return flag;
	}
	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice_add() {
		return price_add;
	}
	public void setPrice_add(String price_add) {
		this.price_add = price_add;
	}
	public String getProduct_new() {
		return product_new;
	}
	public void setProduct_new(String product_new) {
		this.product_new = product_new;
	}
	public String getRead_count() {
		return read_count;
	}
	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}
	public String getPrice_count() {
		return price_count;
	}
	public void setPrice_count(String price_count) {
		this.price_count = price_count;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getProduct_status() {
		return product_status;
	}
	public void setProduct_status(String product_status) {
		this.product_status = product_status;
	}
	public String getProduct_statusCN() {
		return product_statusCN;
	}
	public void setProduct_statusCN(String product_statusCN) {
		this.product_statusCN = product_statusCN;
	}
	public String getAuction_status() {
		return auction_status;
	}
	public void setAuction_status(String auction_status) {
		this.auction_status = auction_status;
	}
	public String getAuction_statusCN() {
		return auction_statusCN;
	}
	public void setAuction_statusCN(String auction_statusCN) {
		this.auction_statusCN = auction_statusCN;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getMember_product_log() {
		return member_product_log;
	}
	public void setMember_product_log(String member_product_log) {
		this.member_product_log = member_product_log;
	}
	public String getMember_author_log() {
		return member_author_log;
	}
	public void setMember_author_log(String member_author_log) {
		this.member_author_log = member_author_log;
	}
	public ArrayList<Thumb> getThumb_list() {
		return thumb_list;
	}
	/**
	 * Same effect as setThumb_list; the list is stored by reference, so later changes to it show
	 * here.
	 */
	public void setThumb_lis(ArrayList<Thumb> thumb_list) {
		this.thumb_list = thumb_list;
	}
	public ArrayList<Record> getProduct_log_list() {
		return product_log_list;
	}
	public void setProduct_log_list(ArrayList<Record> product_log_list) {
		this.product_log_list = product_log_list;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getShare_thumb() {
		return share_thumb;
	}
	public void setShare_thumb(String share_thumb) {
		this.share_thumb = share_thumb;
	}
	
	/**
	 * Strings are wrapped in single quotes while the lists and flag are not; a null price prints
	 * as price='null', and a price of "100" prints as price='100'. Lists print through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "ProductDetail{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", sn='" + sn + '\'' +
				", price='" + price + '\'' +
				", price_add='" + price_add + '\'' +
				", product_new='" + product_new + '\'' +
				", read_count='" + read_count + '\'' +
				", price_count='" + price_count + '\'' +
				", begin_time='" + begin_time + '\'' +
				", end_time='" + end_time + '\'' +
				", product_status='" + product_status + '\'' +
				", product_statusCN='" + product_statusCN + '\'' +
				", auction_status='" + auction_status + '\'' +
				", auction_statusCN='" + auction_statusCN + '\'' +
				", author_id='" + author_id + '\'' +
				", member_product_log='" + member_product_log + '\'' +
				", member_author_log='" + member_author_log + '\'' +
				", thumb_list=" + thumb_list +
				", product_log_list=" + product_log_list +
				", share_title='" + share_title + '\'' +
				", share_content='" + share_content + '\'' +
				", share_thumb='" + share_thumb + '\'' +
				", share_url='" + share_url + '\'' +
				", product_log_list_count='" + product_log_list_count + '\'' +
				", flag=" + flag +
				'}';
	}
}
