/*
 * Part of the backend replacement (see StubServer): the ops for delivery addresses
 * (getMemberAddress*), over the rows of the table "addresses" ({id, member_id, name, mobile,
 * address, is_default "0"/"1"}). A member has at most one default address; an address id of
 * another member is refused.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AddressOps {

	static void register(StubServer server) {
		server.on("getMemberAddressList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (member(call) == null) {
					return Call.fail("请先登录");
				}
				JsonArray list = new JsonArray();
				for (JsonObject row : call.store.findAll("addresses", "member_id", call.param("member_id"))) {
					JsonObject address = new JsonObject();
					for (String key : new String[] { "id", "name", "mobile", "address", "is_default" }) {
						address.addProperty(key, row.get(key).getAsString());
					}
					list.add(address);
				}
				JsonObject result = new JsonObject();
				result.add("list", list);
				return Call.ok("获取成功", result);
			}
		});
		server.on("getMemberAddressAdd", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (member(call) == null) {
					return Call.fail("请先登录");
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", call.store.newId());
				row.addProperty("member_id", call.param("member_id"));
				call.store.table("addresses").add(row);
				write(call, row);
				return Call.ok("添加成功", new JsonObject());
			}
		});
		server.on("getMemberAddressUpdate", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject row = own(call);
				if (row == null) {
					return Call.fail("地址不存在");
				}
				write(call, row);
				return Call.ok("修改成功", new JsonObject());
			}
		});
		server.on("getMemberAddressIsDefault", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject row = own(call);
				if (row == null) {
					return Call.fail("地址不存在");
				}
				makeDefault(call, row);
				return Call.ok("设置默认地址成功", new JsonObject());
			}
		});
		server.on("getMemberAddressDel", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject row = own(call);
				if (row == null) {
					return Call.fail("地址不存在");
				}
				call.store.table("addresses").remove(row);
				return Call.ok("删除成功", new JsonObject());
			}
		});
	}

	private static JsonObject member(Call call) {
		return call.store.find("members", "id", call.param("member_id"));
	}

	/** The address of the id when it belongs to the calling member, or null. */
	private static JsonObject own(Call call) {
		JsonObject row = call.store.find("addresses", "id", call.param("id"));
		return row != null && row.get("member_id").getAsString().equals(call.param("member_id")) ? row : null;
	}

	/** Stores the sent name, mobile and address; is_default "1" makes it the member's default. */
	private static void write(Call call, JsonObject row) {
		row.addProperty("name", call.param("name"));
		row.addProperty("mobile", call.param("mobile"));
		row.addProperty("address", call.param("address"));
		if ("1".equals(call.param("is_default"))) {
			makeDefault(call, row);
		} else {
			row.addProperty("is_default", "0");
		}
	}

	private static void makeDefault(Call call, JsonObject row) {
		for (JsonObject other : call.store.findAll("addresses", "member_id", row.get("member_id").getAsString())) {
			other.addProperty("is_default", other == row ? "1" : "0");
		}
	}
}
