/*
 * Backend replacement: the app's web service can't be had, so this small HTTP server (the JDK's
 * HttpServer and Gson) stands in for it. It answers the app's form POSTs to
 * /index.php/WebService/100000?...&op=NAME by dispatching on op, keeps its state in memory, reads
 * its catalogue from stubs/catalogue.json, and computes each answer from that state and the
 * request. It also takes the avatar upload (index.php?m=Api&c=Upload&a=uploadImgApp) and serves
 * stored files and the placeholder images of stubs/img under /files/.
 *
 * On its own: mvn -q compile exec:java  (port: -Dstub.port=8080; the app then runs with
 * -Dauction.server=127.0.0.1:8080).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StubServer implements HttpHandler {

	/** One op of the web service: computes the reply from the call and the state. */
	public interface Op {
		JsonObject handle(Call call) throws Exception;
	}

	final Map<String, Op> ops = new HashMap<String, Op>();
	private final File base;
	private final HttpServer http;
	private Store store;
	private final Set<String> down = new HashSet<String>();

	public StubServer(File base, int port) throws IOException {
		this.base = base;
		MemberOps.register(this);
		AddressOps.register(this);
		HomeOps.register(this);
		NewsOps.register(this);
		CatalogueOps.register(this);
		ProductOps.register(this);
		CommentOps.register(this);
		MemberListOps.register(this);
		OrderOps.register(this);
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server on the port (0: any free one), with the catalogue of the stubs/ folder. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(new File(System.getProperty("stub.dir", "stubs")), port);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(Integer.parseInt(System.getProperty("stub.port", "8080")));
		System.out.println("stub server on " + server.host());
	}

	public void on(String op, Op handler) {
		ops.put(op, handler);
	}

	/** host:port, the value for the app's auction.server setting. */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/** Forgets every change since the start: the state is the catalogue again. */
	public synchronized void reset() throws IOException {
		String text = new String(Files.readAllBytes(new File(base, "catalogue.json").toPath()), StandardCharsets.UTF_8);
		store = new Store(JsonParser.parseString(text).getAsJsonObject());
		down.clear();
	}

	/** Until the next reset, the op answers a server error (HTTP 500), as a backend that is down. */
	public synchronized void down(String op) {
		down.add(op);
	}

	public synchronized Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			Call call = new Call(this, ex.getRequestHeaders().getFirst("Host"), query,
					ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			String op = query.get("op");
			if (path.equals("/index.php") && "uploadImgApp".equals(query.get("a"))) {
				op = "uploadImgApp";
			}
			Op handler = op == null ? null : ops.get(op);
			if (handler == null) {
				send(ex, 404, "application/json", Call.fail("unknown op " + op).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject reply;
			synchronized (this) {
				if (down.contains(op)) {
					throw new IOException("op " + op + " is down");
				}
				call.store = store;
				reply = handler.handle(call);
			}
			send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes;
		synchronized (this) {
			bytes = store.files.get(name);
		}
		File file = new File(base, name);
		if (bytes == null && !name.contains("..") && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> parseForm(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}
