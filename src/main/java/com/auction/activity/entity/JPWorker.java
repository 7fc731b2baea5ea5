package com.auction.activity.entity;

/**
 * One message of a work's discussion or comment list; addtime is the raw server time.
 */
public class JPWorker {

	private String member_id;
	private String nickname;
	private String headimgurl;
	private String content;
	private String addtime;
	private String pid;

	public String getMember_id() {
		return member_id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public String getContent() {
		return content;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getPid() {
		return pid;
	}
}
