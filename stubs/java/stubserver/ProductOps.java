/*
 * Part of the backend replacement (see StubServer): the ops for lot detail, bidding, bid records, reminders, follows and collections.
 *
 * A lot's detail and tabs come from its catalogue row (content1..3, pictures, share_content,
 * read_count) and its artist's row; bids are rows of "bids", and a bid must come from a known
 * member on a live lot, at least the price now plus the increment. Reminders ("reminders",
 * type "start"/"end"), collections and follows are toggled per member and lot or artist.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ProductOps {

	static final int LOG_PAGE_SIZE = 20;

	static void register(StubServer server) {
		server.on("getProductDetail", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject lot = call.store.find("lots", "id", call.param("id"));
				if (lot == null) {
					return Call.fail("此商品已下架");
				}
				Store store = call.store;
				String id = lot.get("id").getAsString();
				String status = Lots.status(store, lot);
				List<JsonObject> bids = sortedBids(store, lot);
				JsonObject info = new JsonObject();
				for (String key : new String[] { "id", "title", "sn", "price", "price_add", "author_id" }) {
					info.addProperty(key, lot.get(key).getAsString());
				}
				info.addProperty("product_new", Lots.price(store, lot));
				info.addProperty("read_count", text(lot, "read_count", "0"));
				info.addProperty("price_count", String.valueOf(bids.size()));
				// The detail screens read these two as Unix seconds.
				info.addProperty("begin_time", String.valueOf(Lots.beginMillis(store, lot) / 1000));
				info.addProperty("end_time", String.valueOf(Lots.endMillis(store, lot) / 1000));
				info.addProperty("auction_status", status);
				info.addProperty("auction_statusCN", Lots.STATUS_CN[Integer.parseInt(status)]);
				String member = call.param("member_id");
				info.addProperty("member_product_log", mine(store, "collections", member, "product_id", id) != null ? "1" : "0");
				info.addProperty("member_author_log",
						mine(store, "follows", member, "author_id", lot.get("author_id").getAsString()) != null ? "1" : "0");
				info.add("thumb_list", pictures(call, lot));
				info.add("product_log_list", records(bids));
				info.addProperty("product_log_list_count", String.valueOf(bids.size()));
				info.addProperty("share_title", lot.get("title").getAsString());
				info.addProperty("share_content", text(lot, "share_content", ""));
				info.addProperty("share_thumb", call.url(lot.get("thumb").getAsString()));
				info.addProperty("share_url", call.url("lots/" + id));
				JsonObject result = new JsonObject();
				result.add("info", info);
				result.addProperty("thumb_top", call.url(lot.get("thumb").getAsString()));
				result.addProperty("time", store.now());
				return Call.ok("", result);
			}
		});

		server.on("getProductDetailInfo", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject lot = call.store.find("lots", "id", call.param("id"));
				if (lot == null) {
					return Call.fail("此商品已下架");
				}
				Store store = call.store;
				String id = lot.get("id").getAsString();
				String authorId = lot.get("author_id").getAsString();
				JsonObject author = store.find("authors", "id", authorId);
				int count = 0;
				int sold = 0;
				JsonArray others = new JsonArray();
				for (JsonObject row : store.findAll("lots", "author_id", authorId)) {
					count++;
					if ("3".equals(Lots.status(store, row)) && Lots.topBid(store, row) != null) {
						sold++;
					}
					if (!row.get("id").getAsString().equals(id)) {
						others.add(Lots.product(call, row));
					}
				}
				JsonObject authorInfo = new JsonObject();
				authorInfo.addProperty("id", authorId);
				authorInfo.addProperty("title", author.get("title").getAsString());
				authorInfo.addProperty("thumb", call.url(author.get("thumb").getAsString()));
				authorInfo.addProperty("xing", author.get("xing").getAsString());
				authorInfo.addProperty("count", String.valueOf(count));
				authorInfo.addProperty("finish_count", String.valueOf(sold));
				JsonObject infor = new JsonObject();
				infor.addProperty("id", id);
				for (String key : new String[] { "content1", "content2", "content3" }) {
					infor.addProperty(key, text(lot, key, ""));
				}
				infor.addProperty("jiaoliu_count", String.valueOf(store.findAll("communications", "product_id", id).size()));
				infor.addProperty("pinlun_count", String.valueOf(store.findAll("comments", "product_id", id).size()));
				infor.add("thumb_list", pictures(call, lot));
				infor.add("author_info", authorInfo);
				JsonObject result = new JsonObject();
				result.add("infor", infor);
				result.add("list", others);
				return Call.ok("", result);
			}
		});

		server.on("getProductLogList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject lot = call.store.find("lots", "id", call.param("id"));
				if (lot == null) {
					return Call.fail("此商品已下架");
				}
				int page = call.param("page").isEmpty() ? 1 : Math.max(Integer.parseInt(call.param("page")), 1);
				List<JsonObject> bids = sortedBids(call.store, lot);
				int from = Math.min((page - 1) * LOG_PAGE_SIZE, bids.size());
				JsonObject result = new JsonObject();
				result.add("list", records(bids.subList(from, Math.min(from + LOG_PAGE_SIZE, bids.size()))));
				result.addProperty("page", String.valueOf(page));
				result.addProperty("thumb_top", call.url(lot.get("thumb").getAsString()));
				return Call.ok("", result);
			}
		});

		server.on("getProductNowPrice", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject lot = call.store.find("lots", "id", call.param("id"));
				if (lot == null) {
					return Call.fail("此商品已下架");
				}
				if (!"2".equals(Lots.status(call.store, lot))) {
					return Call.fail("拍品不在拍卖中");
				}
				BigDecimal markUp = number(call.param("price"));
				if (markUp == null || markUp.signum() <= 0) {
					return Call.fail("加价金额不正确");
				}
				JsonObject result = new JsonObject();
				result.addProperty("price", money(new BigDecimal(Lots.price(call.store, lot)).add(markUp)));
				return Call.ok("", result);
			}
		});

		server.on("setProductPrice", new StubServer.Op() {
			public JsonObject handle(Call call) {
				Store store = call.store;
				JsonObject member = store.find("members", "id", call.param("member_id"));
				if (member == null) {
					return Call.fail("请先登录");
				}
				JsonObject lot = store.find("lots", "id", call.param("id"));
				if (lot == null) {
					return Call.fail("此商品已下架");
				}
				if (!"2".equals(Lots.status(store, lot))) {
					return Call.fail("拍品不在拍卖中");
				}
				BigDecimal price = number(call.param("price"));
				BigDecimal now = new BigDecimal(Lots.price(store, lot));
				BigDecimal least = now.add(new BigDecimal(lot.get("price_add").getAsString()));
				if (price == null || price.compareTo(least) < 0) {
					return Call.fail("出价已被超过，当前价¥" + money(now) + "，最低出价¥" + money(least));
				}
				JsonObject bid = new JsonObject();
				bid.addProperty("product_id", lot.get("id").getAsString());
				bid.addProperty("member_id", member.get("id").getAsString());
				bid.addProperty("nickname", member.get("nickname").getAsString());
				bid.addProperty("price", money(price));
				bid.addProperty("addtime", store.now());
				store.table("bids").add(bid);
				JsonObject result = new JsonObject();
				result.addProperty("price", money(price));
				return Call.ok("出价成功", result);
			}
		});

		server.on("addProductTixing", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return remind(call, "start", "设置成功，开拍5分钟前会提醒您", "已取消开拍提醒");
			}
		});

		server.on("addProductTixingEnd", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return remind(call, "end", "设置成功，结束5分钟前会提醒您", "已取消结束提醒");
			}
		});

		server.on("member_product", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (call.store.find("lots", "id", call.param("pid")) == null) {
					return withType(Call.fail("此商品已下架"), "0");
				}
				return mark(call, "collections", "product_id", call.param("pid"), "收藏成功", "已取消收藏");
			}
		});

		server.on("member_author", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (call.store.find("authors", "id", call.param("aid")) == null) {
					return withType(Call.fail("艺术家不存在"), "0");
				}
				return mark(call, "follows", "author_id", call.param("aid"), "关注成功", "已取消关注");
			}
		});
	}

	/** The lot's bids, highest first. */
	static List<JsonObject> sortedBids(Store store, JsonObject lot) {
		List<JsonObject> bids = new ArrayList<JsonObject>(Lots.bids(store, lot));
		Collections.sort(bids, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return new BigDecimal(b.get("price").getAsString()).compareTo(new BigDecimal(a.get("price").getAsString()));
			}
		});
		return bids;
	}

	/** Bids as the app's entity.Record. */
	static JsonArray records(List<JsonObject> bids) {
		JsonArray list = new JsonArray();
		for (JsonObject bid : bids) {
			JsonObject record = new JsonObject();
			for (String key : new String[] { "member_id", "nickname", "price", "addtime" }) {
				record.addProperty(key, bid.get(key).getAsString());
			}
			list.add(record);
		}
		return list;
	}

	/** The lot's pictures as entity.Thumb: {thumb, width, height}. */
	static JsonArray pictures(Call call, JsonObject lot) {
		JsonArray list = new JsonArray();
		for (JsonElement e : lot.getAsJsonArray("pictures")) {
			JsonObject picture = e.getAsJsonObject();
			JsonObject thumb = new JsonObject();
			thumb.addProperty("thumb", call.url(picture.get("thumb").getAsString()));
			thumb.addProperty("width", picture.get("width").getAsInt());
			thumb.addProperty("height", picture.get("height").getAsInt());
			list.add(thumb);
		}
		return list;
	}

	/** Toggles the member's reminder of that type for the lot. */
	static JsonObject remind(Call call, String type, String setMsg, String cancelMsg) {
		Store store = call.store;
		if (store.find("members", "id", call.param("member_id")) == null) {
			return Call.fail("请先登录");
		}
		if (store.find("lots", "id", call.param("id")) == null) {
			return Call.fail("此商品已下架");
		}
		for (JsonObject row : store.findAll("reminders", "member_id", call.param("member_id"))) {
			if (row.get("product_id").getAsString().equals(call.param("id")) && row.get("type").getAsString().equals(type)) {
				store.table("reminders").remove(row);
				return Call.ok(cancelMsg, new JsonObject());
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("member_id", call.param("member_id"));
		row.addProperty("product_id", call.param("id"));
		row.addProperty("type", type);
		store.table("reminders").add(row);
		return Call.ok(setMsg, new JsonObject());
	}

	/**
	 * Collects or follows (the app's type "1"), or takes it back ("2"); any other type toggles.
	 * The reply's type tells the state after: "1" on, "2" off.
	 */
	static JsonObject mark(Call call, String table, String key, String value, String onMsg, String offMsg) {
		Store store = call.store;
		String member = call.param("member_id");
		if (store.find("members", "id", member) == null) {
			return withType(Call.fail("请先登录"), "0");
		}
		JsonObject found = mine(store, table, member, key, value);
		String type = call.param("type");
		boolean on = "1".equals(type) || (!"2".equals(type) && found == null);
		if (on && found == null) {
			JsonObject row = new JsonObject();
			row.addProperty("member_id", member);
			row.addProperty(key, value);
			store.table(table).add(row);
		} else if (!on && found != null) {
			store.table(table).remove(found);
		}
		return withType(Call.ok(on ? onMsg : offMsg, new JsonObject()), on ? "1" : "2");
	}

	static JsonObject withType(JsonObject reply, String type) {
		reply.addProperty("type", type);
		return reply;
	}

	/** The member's row of the table whose key has the value, or null. */
	static JsonObject mine(Store store, String table, String member, String key, String value) {
		for (JsonObject row : store.findAll(table, "member_id", member)) {
			if (row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	static String text(JsonObject row, String key, String missing) {
		return row.has(key) ? row.get(key).getAsString() : missing;
	}

	static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}
}
