/*
 * Holds one address from the server as five strings, with getters only and a toString that prints
 * every field.
 */
package com.auction.activity.entity;

import java.io.Serializable;

/**
 * One shipping address. is_default is "0" for an ordinary address.
 */
public class AddressInfo implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String address;
	private String is_default;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAddress() {
		return address;
	}
	public String getIs_default() {
		return is_default;
	}

	@Override
	public String toString() {
		// Every field is printed inside single quotes, so a field that was never set prints as
		// 'null'.
		return "AddressInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				", address='" + address + '\'' +
				", is_default='" + is_default + '\'' +
				'}';
	}
}
