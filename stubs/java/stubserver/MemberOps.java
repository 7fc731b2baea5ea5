/*
 * Part of the backend replacement (see StubServer): the ops for members (log in, register,
 * passwords, profile, avatar upload, contact).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * SMS codes are rows of the table "sms_codes" ({mobile, code, verified, addtime}), one per mobile;
 * getRegCode2 "sends" the code by printing it on the console and does not put it in its reply
 * (result.code stays ""). Messages to customer service are rows of "customer_messages"
 * ({id, member_id, content, addtime}). Uploaded avatars are kept in Store.files as upload/ID.png.
 */
class MemberOps {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer server) {
		server.on("getLogin", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject member = call.store.find("members", "mobile", call.param("mobile"));
				if (member == null || !member.get("password").getAsString().equals(call.param("password"))) {
					return Call.fail("手机号码或密码错误");
				}
				JsonObject result = new JsonObject();
				result.add("info", info(call, member));
				return Call.ok("登录成功", result);
			}
		});
		server.on("getRegCode2", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject result = new JsonObject();
				result.addProperty("code", "");
				String mobile = call.param("mobile");
				if (!validMobile(mobile)) {
					return Call.fail("手机号码不正确", result);
				}
				JsonObject row = call.store.find("sms_codes", "mobile", mobile);
				if (row == null) {
					row = new JsonObject();
					row.addProperty("mobile", mobile);
					call.store.table("sms_codes").add(row);
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				row.addProperty("code", code);
				row.addProperty("verified", "0");
				row.addProperty("addtime", call.store.now());
				System.out.println("SMS to " + mobile + ": 您的验证码是 " + code);
				return Call.ok("验证码已发送", result);
			}
		});
		server.on("getRegMember", new StubServer.Op() {
			public JsonObject handle(Call call) {
				String mobile = call.param("mobile");
				String password = call.param("password");
				if (call.store.find("members", "mobile", mobile) != null) {
					return Call.fail("该手机号已注册");
				}
				if (!codeMatches(call, mobile)) {
					return Call.fail("验证码错误");
				}
				if (password.isEmpty() || !password.equals(call.param("password2"))) {
					return Call.fail("两次输入的密码不一致");
				}
				call.store.table("sms_codes").remove(call.store.find("sms_codes", "mobile", mobile));
				JsonObject member = emptyMember();
				member.addProperty("id", call.store.newId());
				member.addProperty("mobile", mobile);
				member.addProperty("password", password);
				member.addProperty("username", mobile);
				member.addProperty("nickname", mobile);
				call.store.table("members").add(member);
				JsonObject result = new JsonObject();
				result.add("info", info(call, member));
				return Call.ok("注册成功", result);
			}
		});
		server.on("updateMemberPassword", new StubServer.Op() {
			public JsonObject handle(Call call) {
				String mobile = call.param("mobile");
				if (call.store.find("members", "mobile", mobile) == null) {
					return Call.fail("该手机号未注册");
				}
				if (!codeMatches(call, mobile)) {
					return Call.fail("验证码错误");
				}
				call.store.find("sms_codes", "mobile", mobile).addProperty("verified", "1");
				return Call.ok("验证成功", new JsonObject());
			}
		});
		server.on("updateMemberPasswordTwo", new StubServer.Op() {
			public JsonObject handle(Call call) {
				String mobile = call.param("mobile");
				JsonObject member = call.store.find("members", "mobile", mobile);
				JsonObject row = call.store.find("sms_codes", "mobile", mobile);
				if (member == null) {
					return Call.fail("该手机号未注册");
				}
				if (row == null || !"1".equals(row.get("verified").getAsString())) {
					return Call.fail("请先验证手机号");
				}
				if (call.param("password").isEmpty()) {
					return Call.fail("密码不能为空");
				}
				call.store.table("sms_codes").remove(row);
				member.addProperty("password", call.param("password"));
				return Call.ok("密码修改成功", new JsonObject());
			}
		});
		server.on("getMemberInfo", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject member = call.store.find("members", "id", call.param("member_id"));
				JsonObject result = new JsonObject();
				if (member == null) {
					result.add("info", info(call, emptyMember()));
					result.addProperty("groupbackimg", "");
					result.addProperty("order_count", "0");
					return Call.fail("请先登录", result);
				}
				Lots.settle(call.store);
				result.add("info", info(call, member));
				result.addProperty("groupbackimg", call.url(member.get("groupbackimg").getAsString()));
				result.addProperty("order_count", String.valueOf(call.store.findAll("orders", "member_id", member.get("id").getAsString()).size()));
				return Call.ok("获取成功", result);
			}
		});
		server.on("getUpdateMemberInfo", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject member = call.store.find("members", "id", call.param("member_id"));
				String mobile = call.param("mobile");
				JsonObject holder = call.store.find("members", "mobile", mobile);
				JsonObject refused = new JsonObject();
				refused.add("info", info(call, member == null ? emptyMember() : member));
				if (member == null) {
					return Call.fail("请先登录", refused);
				}
				if (!validMobile(mobile)) {
					return Call.fail("手机号码不正确", refused);
				}
				if (holder != null && holder != member) {
					return Call.fail("该手机号已被使用", refused);
				}
				for (String key : new String[] { "nickname", "email", "wechat", "qq", "mobile" }) {
					member.addProperty(key, call.param(key));
				}
				if (!call.param("headimgurl").isEmpty()) {
					member.addProperty("headimgurl", call.param("headimgurl"));
				}
				JsonObject result = new JsonObject();
				result.add("info", info(call, member));
				return Call.ok("修改成功", result);
			}
		});
		server.on("uploadImgApp", new StubServer.Op() {
			public JsonObject handle(Call call) {
				byte[] bytes = call.files.get("filename");
				JsonObject result = new JsonObject();
				if (bytes == null || bytes.length == 0) {
					result.addProperty("path", "");
					result.addProperty("path_show", "");
					return Call.fail("上传失败", result);
				}
				boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
				String path = "upload/" + call.store.newId() + (png ? ".png" : ".jpg");
				call.store.files.put(path, bytes);
				result.addProperty("path", path);
				result.addProperty("path_show", call.url(path));
				return Call.ok("上传成功", result);
			}
		});
		server.on("subCustomer", new StubServer.Op() {
			public JsonObject handle(Call call) {
				String memberId = call.param("member_id");
				if (call.store.find("members", "id", memberId) == null) {
					return Call.fail("请先登录");
				}
				if (call.param("content").trim().isEmpty()) {
					return Call.fail("请输入内容");
				}
				JsonObject message = new JsonObject();
				message.addProperty("id", call.store.newId());
				message.addProperty("member_id", memberId);
				message.addProperty("content", call.param("content"));
				message.addProperty("addtime", call.store.now());
				call.store.table("customer_messages").add(message);
				return Call.ok("提交成功，客服会尽快与您联系", new JsonObject());
			}
		});
	}

	static boolean validMobile(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** Whether the request's code is the one last issued for the mobile. */
	private static boolean codeMatches(Call call, String mobile) {
		JsonObject row = call.store.find("sms_codes", "mobile", mobile);
		return row != null && !call.param("code").isEmpty() && row.get("code").getAsString().equals(call.param("code"));
	}

	/** A member row with every field empty (a new member's defaults). */
	private static JsonObject emptyMember() {
		JsonObject member = new JsonObject();
		for (String key : new String[] { "id", "mobile", "password", "username", "nickname", "email", "wechat", "qq", "headimgurl", "groupbackimg" }) {
			member.addProperty(key, "");
		}
		member.addProperty("is_vip", "0");
		return member;
	}

	/** The member as the app reads result.info: every field a string, the password left out. */
	static JsonObject info(Call call, JsonObject member) {
		JsonObject info = new JsonObject();
		for (String key : new String[] { "id", "username", "nickname", "mobile", "email", "wechat", "qq", "is_vip" }) {
			info.addProperty(key, member.get(key).getAsString());
		}
		info.addProperty("headimgurl", call.url(member.get("headimgurl").getAsString()));
		return info;
	}
}
