package com.auction.activity.entity;

/**
 * Logged-in member profile from getMemberInfo result.info. is_vip is 1 for a VIP member.
 */
public class User {

	private String nickname;
	private String username;
	private int is_vip;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}
	public String getUsername() {
		return username;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
}
