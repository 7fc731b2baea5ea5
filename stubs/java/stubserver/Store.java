/*
 * Part of the backend replacement (see StubServer): the server's in-memory state. It starts as
 * the catalogue (stubs/catalogue.json); lot times there are minutes from the server's start.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public final JsonObject catalogue;
	public final long start = System.currentTimeMillis();
	/** Uploaded files by name, served under /files/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int nextId = 1000;
	/** How far the server's clock runs ahead of the machine's (tests move it on). */
	private long shift;

	Store(JsonObject catalogue) {
		this.catalogue = catalogue;
	}

	/**
	 * A table of rows by name. A table the catalogue holds (members, lots, ...) starts with the
	 * catalogue's rows; any other starts empty.
	 */
	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			if (catalogue.has(name)) {
				for (JsonElement e : catalogue.getAsJsonArray(name)) {
					rows.add(e.getAsJsonObject());
				}
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row of the table whose key has the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	public List<JsonObject> findAll(String table, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	/** The time that many minutes after the server's start, as "yyyy-MM-dd HH:mm:ss". */
	public String time(long minutes) {
		return format(start + minutes * 60000L);
	}

	/** The server's clock, in milliseconds. */
	public long clock() {
		return System.currentTimeMillis() + shift;
	}

	/** Moves the server's clock on by that many minutes. */
	public void advance(long minutes) {
		shift += minutes * 60000L;
	}

	public String now() {
		return format(clock());
	}

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** One page (1-based) of rows. */
	public static JsonArray page(List<JsonObject> rows, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && i < page * size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
