/*
 * Part of the backend replacement (see StubServer): the ops for the Sale and Fore-sale tabs (getHome, getHomeProductList, getYupaiList).
 *
 * A session is the lots that begin on one date. getHome gives the lots live now, getYupaiList the
 * lots not yet begun; both add the banners, the news ticker (the rows of "news"), the server's time,
 * the next session's start and the dates the tab's date picker accepts (getHome: every session's
 * date; getYupaiList: the dates of the sessions not yet begun). getHomeProductList gives one page
 * of a date's lots and, as "page", the page to ask for next: the tabs ask for that page and only
 * ever raise it, so past the last page of a date of more than one page it is an empty one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeOps {

	static final int PAGE_SIZE = 10;
	static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static void register(StubServer server) {
		server.on("getHome", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return Call.ok("", index(call, "2", lots(call.store, null, null)));
			}
		});
		server.on("getYupaiList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				return Call.ok("", index(call, "1", lots(call.store, null, "1")));
			}
		});
		server.on("getHomeProductList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				int page = call.param("page").matches("\\d+") ? Integer.parseInt(call.param("page")) : 1;
				List<JsonObject> lots = lots(call.store, call.param("time"), null);
				JsonArray list = new JsonArray();
				for (JsonElement lot : Store.page(lots, page, PAGE_SIZE)) {
					list.add(Lots.product(call, lot.getAsJsonObject()));
				}
				JsonObject result = new JsonObject();
				result.add("list", list);
				result.addProperty("page", String.valueOf(lots.size() > PAGE_SIZE ? page + 1 : page));
				result.addProperty("time", call.store.now());
				return Call.ok("", result);
			}
		});
	}

	/** The lots beginning on the date (null: any), of the status (null: any), by begin time. */
	static List<JsonObject> lots(final Store store, String date, String status) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : store.table("lots")) {
			if ((date == null || date(Lots.beginMillis(store, lot)).equals(date))
					&& (status == null || status.equals(Lots.status(store, lot)))) {
				found.add(lot);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Lots.beginMillis(store, a), Lots.beginMillis(store, b));
			}
		});
		return found;
	}

	/**
	 * The tab's page (entity.Index): the lots of the status among the given ones (sorted), the
	 * picker's dates from theirs, banners, news, times.
	 */
	static JsonObject index(Call call, String status, List<JsonObject> lots) {
		Store store = call.store;
		JsonObject index = new JsonObject();
		JsonArray list = new JsonArray();
		String next = "";
		String first = null;
		String last = null;
		for (JsonObject lot : lots) {
			String lotStatus = Lots.status(store, lot);
			if (lotStatus.equals(status)) {
				list.add(Lots.product(call, lot));
			}
			if ("1".equals(lotStatus) && next.isEmpty()) {
				next = Store.format(Lots.beginMillis(store, lot));
			}
			String date = date(Lots.beginMillis(store, lot));
			first = first == null ? date : first;
			last = date;
		}
		index.add("list", list);
		JsonArray banners = new JsonArray();
		for (JsonObject banner : store.table("banners")) {
			JsonObject b = new JsonObject();
			b.addProperty("thumb", call.url(banner.get("thumb").getAsString()));
			banners.add(b);
		}
		index.add("banner_list", banners);
		JsonArray news = new JsonArray();
		for (JsonObject article : store.table("news")) {
			JsonObject n = new JsonObject();
			n.addProperty("id", article.get("id").getAsString());
			n.addProperty("title", article.get("title").getAsString());
			news.add(n);
		}
		index.add("news_list", news);
		index.addProperty("next_begin_time", next);
		index.addProperty("time", store.now());
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(store.clock());
		index.addProperty("now_time", date(store.clock()).replace("-", ".") + " "
				+ WEEKS[today.get(Calendar.DAY_OF_WEEK) - 1]);
		JsonObject searchTime = new JsonObject();
		searchTime.addProperty("begin_time", first == null ? date(store.clock()) : first);
		searchTime.addProperty("end_time", last == null ? date(store.clock()) : last);
		index.add("search_time", searchTime);
		return index;
	}

	/** The date of a time, "yyyy-MM-dd". */
	static String date(long millis) {
		return Store.format(millis).substring(0, 10);
	}
}
