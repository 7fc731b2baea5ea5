package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description tabs of one auction item (infor) together with the artist's other items (list).
 */
public class ProductDetails implements Serializable {

	private Infor infor;
	private ArrayList<Product> list;

	public Infor getInfor() {
		return infor;
	}
	public ArrayList<Product> getList() {
		return list;
	}

	/**
	 * The item's three HTML description tabs, its pictures, its discussion and comment counts and
	 * its artist. id is public because it is also read as a field.
	 */
	public static class Infor implements Serializable {

		public String id;
		private String content1;
		private String content2;
		private String content3;
		private String jiaoliu_count;
		private String pinlun_count;
		private ArrayList<Thumb> thumb_list;
		private Author author_info;

		public String getId() {
			return id;
		}
		public String getContent1() {
			return content1;
		}
		public String getContent2() {
			return content2;
		}
		public String getContent3() {
			return content3;
		}
		public String getJiaoliu_count() {
			return jiaoliu_count;
		}
		public String getPinlun_count() {
			return pinlun_count;
		}
		public ArrayList<Thumb> getThumb_list() {
			return thumb_list;
		}
		public Author getAuthor_info() {
			return author_info;
		}
	}
}
