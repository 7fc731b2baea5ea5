/*
 * Part of the backend replacement (see StubServer): the ops for orders, checkout, coupons and
 * logistics (getOrderList, getOrderInfo, getOrderExpress, getOrderSubPage, getOrderSub,
 * getCouponList).
 *
 * Orders are the rows of the table "orders" ({id, member_id, product_id, price = the hammer
 * price, status, addtime = the lot's end}), which Lots.settle creates. Status: "0" cancelled,
 * "1" unpaid, "2" paid, "3" to review, "4" reviewed. An unpaid order not paid within PAY_MINUTES
 * of the lot's end is cancelled. getOrderSub stores the delivery address, the remark
 * (description), the coupon (coupon_id, coupon_price) and the payable sum (pay_price), and hands
 * the order to the billing service (Payments), which answers unpaid. A paid order ships from the
 * time the server learns of the payment (paid_at, in ms): its logistics steps follow at
 * STEP_MINUTES after it, and once signed for, the order waits for review ("3").
 *
 * Coupons: the catalogue's "coupons" ({id, name, price, days}) are granted to every member. A
 * member's coupon has the id "<member id>-<catalogue id>" and is valid for that many days from
 * the server's start. A used coupon is a row of the table "used_coupons" ({coupon_id, member_id,
 * order_id, addtime}).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OrderOps {

	static final int PAGE_SIZE = 10;
	/** Time to pay after the lot's end, in minutes. */
	static final long PAY_MINUTES = 3 * 24 * 60;
	static final String[] STATUS_CN = { "已取消", "待付款", "待发货", "待评价", "已评价" };
	static final String CARRIER = "顺丰速运";
	/** The shipment's steps: minutes after the payment, text, and the logistics status reached. */
	static final long[] STEP_MINUTES = { 0, 60, 24 * 60, 48 * 60 };
	static final String[] STEP_TEXT = { "订单已付款，等待卖家发货", "卖家已发货，" + CARRIER + "已揽件", "快件正在派送中",
			"快件已签收" };
	static final String[] STEP_STATUS = { "1", "1", "2", "3" };

	static void register(StubServer server) {
		server.on("getOrderList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (call.store.find("members", "id", call.param("member_id")) == null) {
					return Call.fail("请先登录");
				}
				String status = call.param("status");
				int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject order : orders(call)) {
					if (status.isEmpty() || status.equals(order.get("status").getAsString())) {
						rows.add(listRow(call, order));
					}
				}
				JsonObject result = new JsonObject();
				result.addProperty("page", String.valueOf(page));
				result.add("list", Store.page(rows, page, PAGE_SIZE));
				return Call.ok("获取成功", result);
			}
		});
		server.on("getOrderInfo", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject order = own(call);
				if (order == null) {
					return Call.fail("订单不存在");
				}
				JsonObject info = product(call, order);
				info.addProperty("thumb_content", info.get("thumb").getAsString());
				info.addProperty("price", payable(order));
				info.addProperty("coupon_price", text(order, "coupon_price", "0"));
				boolean shipped = steps(call.store, order) > 1;
				info.addProperty("express_name", shipped ? CARRIER : "");
				info.addProperty("express_sn", shipped ? mailNo(order) : "");
				for (String key : new String[] { "description", "name", "mobile", "address" }) {
					info.addProperty(key, text(order, key, ""));
				}
				JsonObject result = new JsonObject();
				result.add("info", info);
				return Call.ok("获取成功", result);
			}
		});
		server.on("getOrderExpress", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject order = own(call);
				int steps = order == null ? 0 : steps(call.store, order);
				if (steps == 0) {
					return Call.fail("暂无物流信息");
				}
				JsonObject result = new JsonObject();
				result.addProperty("thumb", product(call, order).get("thumb").getAsString());
				result.addProperty("status", STEP_STATUS[steps - 1]);
				result.addProperty("mailNo", steps > 1 ? mailNo(order) : "");
				result.addProperty("expTextName", steps > 1 ? CARRIER : "");
				JsonArray data = new JsonArray();
				long paidAt = order.get("paid_at").getAsLong();
				for (int i = steps - 1; i >= 0; i--) {
					JsonObject step = new JsonObject();
					step.addProperty("time", Store.format(paidAt + STEP_MINUTES[i] * 60000L));
					step.addProperty("content", STEP_TEXT[i]);
					data.add(step);
				}
				result.add("data", data);
				return Call.ok("获取成功", result);
			}
		});
		server.on("getOrderSubPage", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject order = own(call);
				if (order == null) {
					return Call.fail("订单不存在");
				}
				JsonObject result = new JsonObject();
				result.add("info", product(call, order));
				for (JsonObject row : call.store.findAll("addresses", "member_id", call.param("member_id"))) {
					if ("1".equals(row.get("is_default").getAsString())) {
						JsonObject address = new JsonObject();
						for (String key : new String[] { "id", "name", "mobile", "address", "is_default" }) {
							address.addProperty(key, row.get(key).getAsString());
						}
						result.add("address_info", address);
					}
				}
				result.add("coupon_list", coupons(call, false));
				return Call.ok("获取成功", result);
			}
		});
		server.on("getOrderSub", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject order = own(call);
				if (order == null) {
					return Call.fail("订单不存在");
				}
				if (!"1".equals(order.get("status").getAsString()) || order.has("pay_price")) {
					return Call.fail("订单已提交");
				}
				if (call.param("name").isEmpty() || call.param("mobile").isEmpty() || call.param("address").isEmpty()) {
					return Call.fail("请填写收货地址");
				}
				String couponId = call.param("coupon_id");
				String couponPrice = "0";
				if (!couponId.isEmpty()) {
					JsonObject coupon = null;
					for (JsonObject c : call.store.table("coupons")) {
						if ((call.param("member_id") + "-" + c.get("id").getAsString()).equals(couponId)) {
							coupon = c;
						}
					}
					if (coupon == null || call.store.find("used_coupons", "coupon_id", couponId) != null) {
						return Call.fail("优惠券不可用");
					}
					couponPrice = coupon.get("price").getAsString();
					JsonObject used = new JsonObject();
					used.addProperty("coupon_id", couponId);
					used.addProperty("member_id", call.param("member_id"));
					used.addProperty("order_id", order.get("id").getAsString());
					used.addProperty("addtime", call.store.now());
					call.store.table("used_coupons").add(used);
				}
				String sum = new BigDecimal(order.get("price").getAsString()).subtract(new BigDecimal(couponPrice))
						.max(BigDecimal.ZERO).stripTrailingZeros().toPlainString();
				for (String key : new String[] { "description", "name", "mobile", "address", "coupon_id" }) {
					order.addProperty(key, call.param(key));
				}
				order.addProperty("coupon_price", couponPrice);
				order.addProperty("pay_price", sum);
				JsonObject result = new JsonObject();
				result.addProperty("payContent", Payments.page(sn(order), sum));
				return Call.ok("提交成功", result);
			}
		});
		server.on("getCouponList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				if (call.store.find("members", "id", call.param("member_id")) == null) {
					return Call.fail("请先登录");
				}
				JsonObject result = new JsonObject();
				result.add("list", coupons(call, "1".equals(call.param("status"))));
				return Call.ok("获取成功", result);
			}
		});
	}

	/**
	 * Brings the orders up to the clock: won lots become orders, unpaid ones past their time to
	 * pay are cancelled, paid ones ship, and a signed-for one waits for review.
	 */
	static void refresh(Store store) {
		Lots.settle(store);
		long now = store.clock();
		for (JsonObject order : store.table("orders")) {
			String status = order.get("status").getAsString();
			if ("1".equals(status) && Payments.paid(order)) {
				status = "2";
			} else if ("1".equals(status) && now > deadline(store, order)) {
				status = "0";
			}
			if (!"0".equals(status) && !"1".equals(status) && !order.has("paid_at")) {
				// Paid where the server did not see it (a test set the status): paid now, or, when
				// already past shipping, signed for now.
				long signed = STEP_MINUTES[STEP_MINUTES.length - 1] * 60000L;
				order.addProperty("paid_at", "2".equals(status) ? now : now - signed);
			}
			if ("2".equals(status) && steps(store, order) == STEP_MINUTES.length) {
				status = "3";
			}
			order.addProperty("status", status);
		}
	}

	/** The calling member's orders, newest first. */
	static List<JsonObject> orders(Call call) {
		refresh(call.store);
		List<JsonObject> mine = call.store.findAll("orders", "member_id", call.param("member_id"));
		Collections.sort(mine, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int c = b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString());
				return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
			}
		});
		return mine;
	}

	/** The order of the id when it belongs to the calling member, or null. */
	static JsonObject own(Call call) {
		refresh(call.store);
		JsonObject order = call.store.find("orders", "id", call.param("id"));
		return order != null && order.get("member_id").getAsString().equals(call.param("member_id")) ? order : null;
	}

	/** The lot of the order as the order screens read it. */
	static JsonObject product(Call call, JsonObject order) {
		JsonObject lot = call.store.find("lots", "id", order.get("product_id").getAsString());
		JsonObject author = call.store.find("authors", "id", lot.get("author_id").getAsString());
		JsonObject p = new JsonObject();
		p.addProperty("product_id", lot.get("id").getAsString());
		p.addProperty("title", lot.get("title").getAsString());
		p.addProperty("author_id", lot.get("author_id").getAsString());
		p.addProperty("author", author == null ? "" : author.get("title").getAsString());
		p.addProperty("thumb", call.url(lot.get("thumb").getAsString()));
		p.addProperty("total_price", order.get("price").getAsString());
		return p;
	}

	/** The order as a row of the order lists (entity.OrderList). */
	static JsonObject listRow(Call call, JsonObject order) {
		JsonObject row = product(call, order);
		String id = order.get("id").getAsString();
		String status = order.get("status").getAsString();
		row.addProperty("id", id);
		row.addProperty("order_id", id);
		row.addProperty("sn", sn(order));
		row.addProperty("price", payable(order));
		row.addProperty("endtime", deadline(call.store, order) / 1000);
		row.addProperty("status", status);
		row.addProperty("statusCN", STATUS_CN[Integer.parseInt(status)]);
		int follows = 0;
		for (JsonObject follow : call.store.findAll("follows", "member_id", call.param("member_id"))) {
			if (follow.get("author_id").getAsString().equals(row.get("author_id").getAsString())) {
				follows = 1;
			}
		}
		row.addProperty("member_author_log", follows);
		return row;
	}

	/** The member's coupons, used or unused. */
	static JsonArray coupons(Call call, boolean used) {
		JsonArray list = new JsonArray();
		for (JsonObject c : call.store.table("coupons")) {
			String id = call.param("member_id") + "-" + c.get("id").getAsString();
			if ((call.store.find("used_coupons", "coupon_id", id) != null) == used) {
				JsonObject coupon = new JsonObject();
				coupon.addProperty("id", id);
				coupon.addProperty("name", c.get("name").getAsString());
				coupon.addProperty("price", c.get("price").getAsString());
				coupon.addProperty("begin_time", call.store.time(0));
				coupon.addProperty("end_time", call.store.time(c.get("days").getAsLong() * 24 * 60));
				list.add(coupon);
			}
		}
		return list;
	}

	/** The time to pay ends, in ms. */
	static long deadline(Store store, JsonObject order) {
		return Lots.endMillis(store, store.find("lots", "id", order.get("product_id").getAsString())) + PAY_MINUTES * 60000L;
	}

	/** How many of the shipment's steps have happened (0 while unpaid). */
	static int steps(Store store, JsonObject order) {
		int steps = 0;
		if (order.has("paid_at")) {
			while (steps < STEP_MINUTES.length
					&& order.get("paid_at").getAsLong() + STEP_MINUTES[steps] * 60000L <= store.clock()) {
				steps++;
			}
		}
		return steps;
	}

	/** The payable sum once submitted, "0" before. */
	static String payable(JsonObject order) {
		return text(order, "pay_price", "0");
	}

	/** The order number: the date of the lot's end and the order's id. */
	static String sn(JsonObject order) {
		return order.get("addtime").getAsString().replaceAll("\\D", "").substring(0, 8) + order.get("id").getAsString();
	}

	static String mailNo(JsonObject order) {
		return "SF" + sn(order);
	}

	private static String text(JsonObject row, String key, String otherwise) {
		return row.has(key) ? row.get(key).getAsString() : otherwise;
	}
}
