// Stand-in for the chat bots' server (the real service can't be had here): answers
// GET /pandora/talk-xml?botid=&custid=&input= the way the app reads it. The reply is made from
// the input and the number of messages that the customer id has sent. The app reaches it through
// the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package botserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BotServer implements HttpHandler {

	private final HttpServer server;
	private final Map<String, Integer> messageCounts = new HashMap<String, Integer>();

	private BotServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the port, or on a free one when the port is 0. */
	public static BotServer start(int port) throws IOException {
		return new BotServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"/pandora/talk-xml".equals(exchange.getRequestURI().getPath())) {
			reply(exchange, 404, "");
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		String botId = query.getOrDefault("botid", "");
		String custId = query.getOrDefault("custid", "");
		String input = query.getOrDefault("input", "").trim();
		StringBuilder xml = new StringBuilder("<result status=\"");
		if (botId.isEmpty() || input.isEmpty()) {
			xml.append("1\" botid=\"").append(escape(botId)).append("\" custid=\"").append(escape(custId))
					.append("\"><input>").append(escape(input)).append("</input>")
					.append("<message>botid and input are required</message></result>");
		} else {
			int count;
			synchronized (messageCounts) {
				count = messageCounts.merge(custId, 1, Integer::sum);
			}
			xml.append("0\" botid=\"").append(escape(botId)).append("\" custid=\"").append(escape(custId))
					.append("\"><input>").append(escape(input)).append("</input><that>")
					.append(escape("You said " + input + " (" + count + ")")).append("</that></result>");
		}
		reply(exchange, 200, xml.toString());
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Runs the server alone on the port given (8080 by default) until the process ends. */
	public static void main(String[] args) throws IOException {
		BotServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Bot server stand-in on 127.0.0.1:" + server.getPort());
	}
}
