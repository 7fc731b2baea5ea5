/*
 * Part of the backend replacement (see StubServer): the ops for members (log in, register,
 * passwords, profile, avatar upload, contact).
 */
package stubserver;

import com.google.gson.JsonObject;

class MemberOps {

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
