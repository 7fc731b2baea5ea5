/*
 * Part of the backend replacement (see StubServer): the ops for news (getNewsList, getNewsDetail).
 * The articles are the rows of the table "news" ({id, title, thumb, description, content (HTML),
 * author, addtime, share_title, share_content, share_thumb, share_url}), newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsOps {

	/** Articles per page of getNewsList. */
	static final int PAGE_SIZE = 5;

	static void register(StubServer server) {
		// One page (page = 1, 2, ...) of article rows. A page past the end is refused, still with
		// the empty list, which the app reads before the status.
		server.on("getNewsList", new StubServer.Op() {
			public JsonObject handle(Call call) {
				int page = call.param("page").matches("\\d+") ? Integer.parseInt(call.param("page")) : 1;
				JsonArray list = new JsonArray();
				for (JsonElement news : Store.page(call.store.table("news"), page, PAGE_SIZE)) {
					list.add(row(call, news.getAsJsonObject()));
				}
				JsonObject result = new JsonObject();
				result.add("list", list);
				return list.size() == 0 ? Call.fail("没有更多资讯了", result) : Call.ok("获取成功", result);
			}
		});
		// The article of the id; an unknown id is refused, still with an empty info.
		server.on("getNewsDetail", new StubServer.Op() {
			public JsonObject handle(Call call) {
				JsonObject news = call.store.find("news", "id", call.param("id"));
				JsonObject result = new JsonObject();
				if (news == null) {
					result.add("info", new JsonObject());
					return Call.fail("文章不存在", result);
				}
				JsonObject info = new JsonObject();
				for (String key : new String[] { "author", "addtime", "description", "content", "share_title",
						"share_content", "share_url" }) {
					info.addProperty(key, news.get(key).getAsString());
				}
				info.addProperty("share_thumb", call.url(news.get("share_thumb").getAsString()));
				result.add("info", info);
				return Call.ok("获取成功", result);
			}
		});
	}

	/** An article as a row of the news list (entity.NewsList). */
	static JsonObject row(Call call, JsonObject news) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "id", "title", "description", "addtime" }) {
			row.addProperty(key, news.get(key).getAsString());
		}
		row.addProperty("thumb", call.url(news.get("thumb").getAsString()));
		return row;
	}
}
