/*
 * Serializable holder for order info, an address record and a coupon list, with getters, setters
 * and a toString.
 */
package com.auction.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSubPage implements Serializable {

	private OrderInfo info;
	private AddressInfo address_info;
	private ArrayList<CouponList> coupon_list;

    public OrderInfo getInfo() {
        return info;
    }

    public void setInfo(OrderInfo info) {
        this.info = info;
    }

    public AddressInfo getAddress_info() {
		return address_info;
	}
	
	public void setAddress_info(AddressInfo address_info) {
		this.address_info = address_info;
	}

	public ArrayList<CouponList> getCoupon_list() {
		return coupon_list;
	}

	public void setCoupon_list(ArrayList<CouponList> coupon_list) {
		this.coupon_list = coupon_list;
	}

    /**
     * Fields are joined with +, so a null one prints as null and an empty coupon list as [], e.g.
     * OrderSubPage{info=null, address_info=null, coupon_list=[]}.
     */
    @Override
    public String toString() {
        return "OrderSubPage{" +
                "info=" + info +
                ", address_info=" + address_info +
                ", coupon_list=" + coupon_list +
                '}';
    }
}
