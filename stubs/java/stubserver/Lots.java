/*
 * Part of the backend replacement (see StubServer): the lots of the catalogue as the app reads
 * them. A lot's begin and end are minutes from the server's start; its auction status follows
 * from them and the clock: "1" preview, "2" live, "3" ended, unless the row sets its own
 * "auction_status" ("4": unsold, which the clock never gives). Bids are the rows of the table
 * "bids" ({product_id, member_id, nickname, price, addtime}); when a lot has ended, its highest
 * bidder gets an unpaid order, a row of the table "orders" ({id, member_id, product_id, price,
 * status "1", addtime}).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

class Lots {

	static final String[] STATUS_CN = { "", "预拍", "拍卖中", "已结束", "流拍" };

	static long beginMillis(Store store, JsonObject lot) {
		return store.start + lot.get("begin").getAsLong() * 60000L;
	}

	static long endMillis(Store store, JsonObject lot) {
		return store.start + lot.get("end").getAsLong() * 60000L;
	}

	static String status(Store store, JsonObject lot) {
		if (lot.has("auction_status")) {
			return lot.get("auction_status").getAsString();
		}
		long now = store.clock();
		if (now < beginMillis(store, lot)) {
			return "1";
		}
		return now < endMillis(store, lot) ? "2" : "3";
	}

	static List<JsonObject> bids(Store store, JsonObject lot) {
		return store.findAll("bids", "product_id", lot.get("id").getAsString());
	}

	/** The highest bid, or null when nobody bid. */
	static JsonObject topBid(Store store, JsonObject lot) {
		JsonObject top = null;
		for (JsonObject bid : bids(store, lot)) {
			if (top == null || bid.get("price").getAsDouble() > top.get("price").getAsDouble()) {
				top = bid;
			}
		}
		return top;
	}

	/** The price now: the highest bid, or the start price. */
	static String price(Store store, JsonObject lot) {
		JsonObject top = topBid(store, lot);
		return (top == null ? lot.get("price") : top.get("price")).getAsString();
	}

	/** The lot as a row of the app's lists (entity.Product). */
	static JsonObject product(Call call, JsonObject lot) {
		Store store = call.store;
		String status = status(store, lot);
		JsonObject p = new JsonObject();
		p.addProperty("id", lot.get("id").getAsString());
		p.addProperty("title", lot.get("title").getAsString());
		p.addProperty("thumb_list", call.url(lot.get("thumb").getAsString()));
		p.addProperty("thumb_list_small", call.url(lot.get("thumb").getAsString()));
		p.addProperty("auction_status", status);
		p.addProperty("auction_statusCN", STATUS_CN[Integer.parseInt(status)]);
		p.addProperty("read_count", lot.has("read_count") ? lot.get("read_count").getAsString() : "0");
		p.addProperty("price_count", String.valueOf(bids(store, lot).size()));
		p.addProperty("begin_time", Store.format(beginMillis(store, lot)));
		p.addProperty("end_time", Store.format(endMillis(store, lot)));
		return p;
	}

	/** Gives each ended lot's highest bidder an unpaid order, once. */
	static void settle(Store store) {
		for (JsonObject lot : store.table("lots")) {
			JsonObject top = topBid(store, lot);
			String id = lot.get("id").getAsString();
			if (top != null && "3".equals(status(store, lot)) && store.find("orders", "product_id", id) == null) {
				JsonObject order = new JsonObject();
				order.addProperty("id", store.newId());
				order.addProperty("member_id", top.get("member_id").getAsString());
				order.addProperty("product_id", id);
				order.addProperty("price", top.get("price").getAsString());
				order.addProperty("status", "1");
				order.addProperty("addtime", Store.format(endMillis(store, lot)));
				store.table("orders").add(order);
			}
		}
	}
}
