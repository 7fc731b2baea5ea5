/*
 * Part of the backend replacement (see StubServer): the ops for categories, artists, works and
 * search (getCatList, getCat*, getAuthorDetail, getSearchPage).
 *
 * The searchable fields are the catalogue's "search_fields" ({title, field, arr:[{title}]}), the
 * same for every category. An option with "min"/"max" matches a lot whose price now lies in
 * [min, max); any other option matches a lot whose key of that field has the option's title. A
 * value "全部" (all) or "" sets no filter. Filters come as field/field_value (the works list) or
 * filed/field_value, filed1/field_value1, ... (the search results). Lists are paged by PAGE_SIZE;
 * the page a reply carries is the next one to ask for.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CatalogueOps {

	static final int PAGE_SIZE = 10;
	// Lists show live lots first, then coming ones, then ended ones.
	private static final String STATUS_ORDER = "213";

	static void register(StubServer server) {
		server.on("getCatList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonArray list = new JsonArray();
				for (JsonObject cat : call.store.table("categories")) {
					JsonObject c = new JsonObject();
					c.addProperty("id", cat.get("id").getAsString());
					c.addProperty("title", cat.get("title").getAsString());
					c.addProperty("thumb", call.url(cat.get("thumb").getAsString()));
					list.add(c);
				}
				JsonObject result = new JsonObject();
				result.add("list", list);
				return Call.ok("", result);
			}
		});

		server.on("getSearchPage", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject result = new JsonObject();
				result.add("search_list", searchList(call.store));
				return Call.ok("", result);
			}
		});

		server.on("getCatProductList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				Store store = call.store;
				List<JsonObject[]> filters = filters(call);
				String keyword = call.param("keyword");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject lot : lots(store)) {
					if (inCategory(lot, call.param("cat_id")) && lot.get("title").getAsString().contains(keyword)
							&& matches(store, lot, filters)) {
						found.add(lot);
					}
				}
				JsonObject cat = store.find("categories", "id", call.param("cat_id"));
				JsonObject result = new JsonObject();
				result.addProperty("thumb_top", cat == null ? "" : call.url(cat.get("thumb_top").getAsString()));
				result.add("search_list", searchList(store));
				result.add("list", works(call, found, page(call)));
				result.addProperty("page", String.valueOf(page(call) + 1));
				return Call.ok("", result);
			}
		});

		server.on("getCatAuthorList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				Store store = call.store;
				List<JsonObject[]> filters = filters(call);
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject author : store.table("authors")) {
					if (inCategory(author, call.param("cat_id"))
							&& author.get("title").getAsString().contains(call.param("keyword"))
							&& (filters.isEmpty() || hasMatchingLot(store, author, filters))) {
						found.add(author);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonElement e : Store.page(found, page(call), PAGE_SIZE)) {
					list.add(author(call, e.getAsJsonObject()));
				}
				JsonObject result = new JsonObject();
				result.add("search_list", searchList(store));
				result.add("list", list);
				result.addProperty("page", String.valueOf(page(call) + 1));
				return Call.ok("", result);
			}
		});

		server.on("getCatAuthorProductList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject author = call.store.find("authors", "id", call.param("id"));
				if (author == null) {
					return Call.fail("该艺术家不存在");
				}
				JsonObject result = new JsonObject();
				result.addProperty("thumb_top", call.url(author.get("thumb_top").getAsString()));
				result.add("info", author(call, author));
				result.add("list", works(call, authorLots(call.store, author), page(call)));
				result.addProperty("page", String.valueOf(page(call) + 1));
				return Call.ok("", result);
			}
		});

		// The app reads this reply without checking its status, so a refusal carries the same keys.
		server.on("getAuthorDetail", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject author = call.store.find("authors", "id", call.param("id"));
				JsonObject result = new JsonObject();
				if (author == null) {
					result.addProperty("thumb_top", "");
					result.add("info", new JsonObject());
					result.add("list", new JsonArray());
					return Call.fail("该艺术家不存在", result);
				}
				JsonObject info = author(call, author);
				info.addProperty("content1", author.get("content1").getAsString());
				info.addProperty("content2", author.get("content2").getAsString());
				// An artist without a top image has no thumb_top.
				if (author.has("thumb_top")) {
					result.addProperty("thumb_top", call.url(author.get("thumb_top").getAsString()));
				}
				result.add("info", info);
				List<JsonObject> lots = authorLots(call.store, author);
				result.add("list", works(call, lots, 1, lots.size()));
				return Call.ok("", result);
			}
		});
	}

	/** The requested page, 1 when the app sent none. */
	private static int page(Call call) {
		String page = call.param("page");
		return page.isEmpty() ? 1 : Integer.parseInt(page);
	}

	private static boolean inCategory(JsonObject row, String catId) {
		return catId.isEmpty() || row.get("cat_id").getAsString().equals(catId);
	}

	/** The lots in list order. */
	private static List<JsonObject> lots(final Store store) {
		List<JsonObject> lots = new ArrayList<JsonObject>(store.table("lots"));
		Collections.sort(lots, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return STATUS_ORDER.indexOf(Lots.status(store, a)) - STATUS_ORDER.indexOf(Lots.status(store, b));
			}
		});
		return lots;
	}

	private static List<JsonObject> authorLots(Store store, JsonObject author) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots(store)) {
			if (lot.get("author_id").getAsString().equals(author.get("id").getAsString())) {
				found.add(lot);
			}
		}
		return found;
	}

	/** The search fields as the app reads them: {title, field, arr:[{title}]}. */
	private static JsonArray searchList(Store store) {
		JsonArray list = new JsonArray();
		for (JsonObject field : store.table("search_fields")) {
			JsonArray arr = new JsonArray();
			for (JsonElement option : field.getAsJsonArray("arr")) {
				JsonObject o = new JsonObject();
				o.addProperty("title", option.getAsJsonObject().get("title").getAsString());
				arr.add(o);
			}
			JsonObject f = new JsonObject();
			f.addProperty("title", field.get("title").getAsString());
			f.addProperty("field", field.get("field").getAsString());
			f.add("arr", arr);
			list.add(f);
		}
		return list;
	}

	/**
	 * The filters of the request, each {field, chosen option}; a value that is no option of its
	 * field stands for itself.
	 */
	private static List<JsonObject[]> filters(Call call) {
		List<String[]> pairs = new ArrayList<String[]>();
		pairs.add(new String[] { call.param("field"), call.param("field_value") });
		pairs.add(new String[] { call.param("filed"), call.param("field_value") });
		for (int i = 1; i < 15; i++) {
			pairs.add(new String[] { call.param("filed" + i), call.param("field_value" + i) });
		}
		List<JsonObject[]> filters = new ArrayList<JsonObject[]>();
		for (String[] pair : pairs) {
			if (pair[0].isEmpty() || pair[1].isEmpty() || pair[1].equals("全部")) {
				continue;
			}
			JsonObject field = call.store.find("search_fields", "field", pair[0]);
			JsonObject option = new JsonObject();
			option.addProperty("title", pair[1]);
			if (field != null) {
				for (JsonElement e : field.getAsJsonArray("arr")) {
					if (e.getAsJsonObject().get("title").getAsString().equals(pair[1])) {
						option = e.getAsJsonObject();
					}
				}
			}
			JsonObject key = new JsonObject();
			key.addProperty("field", pair[0]);
			filters.add(new JsonObject[] { key, option });
		}
		return filters;
	}

	private static boolean matches(Store store, JsonObject lot, List<JsonObject[]> filters) {
		for (JsonObject[] filter : filters) {
			JsonObject option = filter[1];
			if (option.has("min") || option.has("max")) {
				double price = Double.parseDouble(Lots.price(store, lot));
				if ((option.has("min") && price < option.get("min").getAsDouble())
						|| (option.has("max") && price >= option.get("max").getAsDouble())) {
					return false;
				}
			} else {
				String field = filter[0].get("field").getAsString();
				if (!lot.has(field) || !lot.get(field).getAsString().equals(option.get("title").getAsString())) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean hasMatchingLot(Store store, JsonObject author, List<JsonObject[]> filters) {
		for (JsonObject lot : authorLots(store, author)) {
			if (matches(store, lot, filters)) {
				return true;
			}
		}
		return false;
	}

	/** The author as the app reads it (entity.Author); count is the number of their lots. */
	private static JsonObject author(Call call, JsonObject author) {
		JsonObject a = new JsonObject();
		a.addProperty("id", author.get("id").getAsString());
		a.addProperty("title", author.get("title").getAsString());
		a.addProperty("thumb", call.url(author.get("thumb").getAsString()));
		a.addProperty("xing", author.get("xing").getAsString());
		a.addProperty("count", String.valueOf(authorLots(call.store, author).size()));
		return a;
	}

	private static JsonArray works(Call call, List<JsonObject> lots, int page) {
		return works(call, lots, page, PAGE_SIZE);
	}

	/** One page of lots as grid cells (entity.WorkProduct): product_new is the price now. */
	private static JsonArray works(Call call, List<JsonObject> lots, int page, int size) {
		JsonArray list = new JsonArray();
		for (JsonElement e : Store.page(lots, page, size)) {
			JsonObject lot = e.getAsJsonObject();
			JsonObject w = Lots.product(call, lot);
			w.addProperty("thumb", call.url(lot.get("thumb").getAsString()));
			w.addProperty("product_new", Lots.price(call.store, lot));
			list.add(w);
		}
		return list;
	}
}
