package com.auction.activity.entity;

import java.util.ArrayList;

/**
 * Tracking of one shipment; status holds a number from 0 to 4 and data is newest first.
 */
public class ExpressList {

	private String thumb;
	private String status;
	private String mailNo;
	private String expTextName;
	private ArrayList<Express> data;

	public String getThumb() {
		return thumb;
	}
	public String getStatus() {
		return status;
	}
	public String getMailNo() {
		return mailNo;
	}
	public String getExpTextName() {
		return expTextName;
	}
	public ArrayList<Express> getData() {
		return data;
	}
}
