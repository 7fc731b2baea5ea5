/*
 * Part of the backend replacement (see StubServer): the ops for comments and communications on a lot.
 * A communication (交流讨论) is a row of the table "communications", a buyer's comment (买家评论)
 * one of "comments": {id, product_id, member_id, content, addtime}. Lists go newest first, a page
 * of PAGE rows, with result.page the page to ask for next.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CommentOps {

	static final int PAGE = 10;

	static void register(StubServer server) {
		server.on("AddCommunication", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject refused = refusal(call);
				if (refused != null) {
					return refused;
				}
				add(call, "communications");
				return Call.ok("发布成功", new JsonObject());
			}
		});
		server.on("getCommunicationList", new StubServer.Op() {
			public JsonObject handle(Call call) throws Exception {
				return list(call, "communications", true);
			}
		});
		server.on("AddComment", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject refused = refusal(call);
				if (refused != null) {
					return refused;
				}
				// Only the member's own order of this lot that awaits a review takes a comment;
				// the comment moves it on to "4" (reviewed).
				JsonObject order = call.store.find("orders", "id", call.param("order_id"));
				if (order == null || !order.get("member_id").getAsString().equals(call.param("member_id"))
						|| !order.get("product_id").getAsString().equals(call.param("id"))
						|| !"3".equals(order.get("status").getAsString())) {
					return Call.fail("该订单不能评价");
				}
				add(call, "comments");
				order.addProperty("status", "4");
				return Call.ok("评价成功", new JsonObject());
			}
		});
		server.on("getCommentList", new StubServer.Op() {
			public JsonObject handle(Call call) throws Exception {
				return list(call, "comments", false);
			}
		});
	}

	/** The refusal for an unknown member, an unknown lot or an empty text, or null. */
	private static JsonObject refusal(Call call) {
		if (call.store.find("members", "id", call.param("member_id")) == null) {
			return Call.fail("请先登录");
		}
		if (call.store.find("lots", "id", call.param("id")) == null) {
			return Call.fail("拍品不存在");
		}
		if (call.param("content").trim().isEmpty()) {
			return Call.fail("内容不能为空");
		}
		return null;
	}

	private static void add(Call call, String table) {
		JsonObject row = new JsonObject();
		row.addProperty("id", call.store.newId());
		row.addProperty("product_id", call.param("id"));
		row.addProperty("member_id", call.param("member_id"));
		row.addProperty("content", call.param("content").trim());
		row.addProperty("addtime", call.store.now());
		call.store.table(table).add(row);
	}

	/**
	 * One page of the lot's rows as entity.JPWorker, newest first. The communication list reads
	 * addtime as Unix seconds, the comment list shows it as sent. pid is the comment's number on
	 * the lot (1 the first); the nickname falls back to the mobile number.
	 */
	private static JsonObject list(Call call, String table, boolean seconds) throws Exception {
		List<JsonObject> rows = call.store.findAll(table, "product_id", call.param("id"));
		List<JsonObject> workers = new ArrayList<JsonObject>();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i);
			JsonObject member = call.store.find("members", "id", row.get("member_id").getAsString());
			String nickname = member.get("nickname").getAsString();
			String addtime = row.get("addtime").getAsString();
			JsonObject w = new JsonObject();
			w.addProperty("member_id", row.get("member_id").getAsString());
			w.addProperty("nickname", nickname.isEmpty() ? member.get("mobile").getAsString() : nickname);
			w.addProperty("headimgurl", call.url(member.get("headimgurl").getAsString()));
			w.addProperty("content", row.get("content").getAsString());
			w.addProperty("addtime", seconds
					? String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(addtime).getTime() / 1000)
					: addtime);
			w.addProperty("pid", String.valueOf(i + 1));
			workers.add(w);
		}
		Collections.reverse(workers);
		int page = Integer.parseInt(call.param("page"));
		JsonArray list = Store.page(workers, page, PAGE);
		JsonObject result = new JsonObject();
		result.add("list", list);
		result.addProperty("page", String.valueOf(list.size() > 0 ? page + 1 : page));
		return Call.ok("", result);
	}
}
