// Stand-in for the board host www.board-host.example: a small board server that keeps the posts it is sent in memory.
// Start it with `java stubs/BoardServer.java 8080` (0 takes a free port); it listens on 127.0.0.1 and prints its port.
// The app reaches it through Java's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardServer {

	static final int PAGE_SIZE = 10;

	static List<Map<String, String>> posts = new ArrayList<Map<String, String>>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/appboard/load.php", exchange -> answer(exchange, "text/xml", load(form(exchange.getRequestURI().getRawQuery()))));
		server.createContext("/appboard/write.php", exchange -> {
			Map<String, String> post = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			post.put("contents_id", String.valueOf(posts.size() + 1));
			post.put("date", LocalDate.now().toString());
			posts.add(post);
			answer(exchange, "text/plain", "OK");
		});
		server.createContext("/appboard/ad.html", exchange -> answer(exchange, "text/html", "<html><body>Board server stand-in: no ads here.</body></html>"));
		server.start();
		System.out.println("Board server on 127.0.0.1:" + server.getAddress().getPort());
	}

	static String load(Map<String, String> query) {
		String search = query.getOrDefault("search", "");
		int first = (Integer.parseInt(query.get("page")) - 1) * PAGE_SIZE;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<items>\n");
		int found = 0;
		for (int i = posts.size() - 1; i >= 0; i--) {
			Map<String, String> post = posts.get(i);
			if (!post.get("board_id").equals(query.get("board_id"))) continue;
			if (!post.get("title").contains(search) && !post.get("description").contains(search)) continue;
			if (found++ < first || found > first + PAGE_SIZE) continue;
			xml.append("<item");
			for (String name : new String[] { "contents_id", "title", "description", "date" })
				xml.append(' ').append(name).append("=\"").append(escape(post.get(name))).append('"');
			xml.append("/>\n");
		}
		return xml.append("</items>\n").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : (encoded == null ? "" : encoded).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
