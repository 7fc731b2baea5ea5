/*
 * Part of the backend replacement (see StubServer): the member's own lists (getTiXingList,
 * getCollectionList, getFollowList), read from the tables "reminders" {member_id, product_id,
 * type}, "collections" {member_id, product_id} and "follows" {member_id, author_id} that the lot
 * detail ops fill. Latest first, a page of PAGE rows, with result.page the page to ask for next.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MemberListOps {

	static final int PAGE = 10;

	static void register(StubServer server) {
		server.on("getTiXingList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return lots(call, "reminders");
			}
		});
		server.on("getCollectionList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return lots(call, "collections");
			}
		});
		server.on("getFollowList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (call.store.find("members", "id", call.param("member_id")) == null) {
					return Call.fail("请先登录");
				}
				List<JsonObject> authors = new ArrayList<JsonObject>();
				for (JsonObject follow : call.store.findAll("follows", "member_id", call.param("member_id"))) {
					String id = follow.get("author_id").getAsString();
					JsonObject author = call.store.find("authors", "id", id);
					JsonObject a = new JsonObject();
					a.addProperty("id", id);
					a.addProperty("title", author.get("title").getAsString());
					a.addProperty("thumb", call.url(author.get("thumb").getAsString()));
					a.addProperty("count", String.valueOf(call.store.findAll("lots", "author_id", id).size()));
					a.addProperty("xing", author.get("xing").getAsString());
					authors.add(a);
				}
				return page(call, authors);
			}
		});
	}

	/** The member's lots of the table (a lot once, even with both reminders) as a WorkList. */
	private static JsonObject lots(Call call, String table) {
		if (call.store.find("members", "id", call.param("member_id")) == null) {
			return Call.fail("请先登录");
		}
		List<String> ids = new ArrayList<String>();
		List<JsonObject> products = new ArrayList<JsonObject>();
		for (JsonObject row : call.store.findAll(table, "member_id", call.param("member_id"))) {
			String id = row.get("product_id").getAsString();
			if (!ids.contains(id)) {
				ids.add(id);
				JsonObject lot = call.store.find("lots", "id", id);
				JsonObject p = Lots.product(call, lot);
				p.addProperty("thumb", call.url(lot.get("thumb").getAsString()));
				p.addProperty("product_new", lot.get("price").getAsString());
				products.add(p);
			}
		}
		JsonObject result = page(call, products);
		result.getAsJsonObject("result").add("search_list", new JsonArray());
		return result;
	}

	private static JsonObject page(Call call, List<JsonObject> rows) {
		Collections.reverse(rows);
		int page = Integer.parseInt(call.param("page"));
		JsonArray list = Store.page(rows, page, PAGE);
		JsonObject result = new JsonObject();
		result.add("list", list);
		result.addProperty("page", String.valueOf(list.size() > 0 ? page + 1 : page));
		return Call.ok("", result);
	}
}
