/*
 * Part of the backend replacement (see StubServer): one request to the stub server, its
 * parameters (form or multipart body, and the query string) and the reply builders.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

	public final Map<String, String> params;
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final String host;
	public Store store;

	Call(StubServer server, String host, Map<String, String> query, String contentType, byte[] body) throws IOException {
		this.host = host;
		params = new HashMap<String, String>(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else {
			params.putAll(StubServer.parseForm(new String(body, StandardCharsets.UTF_8)));
		}
	}

	/** The parameter, or "" when the app did not send it. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** A full URL for a file the server serves (an absolute URL stays as it is; "" stays ""). */
	public String url(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return "http://" + host + "/files/" + path;
	}

	public static JsonObject ok(String msg, JsonElement result) {
		return reply("0", msg, result);
	}

	public static JsonObject fail(String msg) {
		return reply("1", msg, new JsonObject());
	}

	/** A refusal that still carries the result keys some screens read before the status. */
	public static JsonObject fail(String msg, JsonElement result) {
		return reply("1", msg, result);
	}

	private static JsonObject reply(String status, String msg, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("result", result);
		return o;
	}

	private void parseMultipart(String boundary, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name != null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String from, String to) {
		int i = s.indexOf(from);
		return i < 0 ? null : s.substring(i + from.length(), s.indexOf(to, i + from.length()));
	}
}
