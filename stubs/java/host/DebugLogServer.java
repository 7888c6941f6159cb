/*
 * Stand-in: the debug-log server, https://game-server.example/debug.php (DebugLog).
 *   GET ?uid=ACCOUNTS  → GETLOG when one of the comma-separated accounts is one that it is set to log
 *                        (logged; the start's -Ddebuglog), NOTLOG otherwise
 *   POST user=USER&log=TEXT (TEXT URL-encoded) → 200; the text is kept, appended to what USER sent before
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DebugLogServer implements HttpHandler {
	/** The accounts whose log is asked for. */
	public final Set<String> logged = ConcurrentHashMap.newKeySet();
	private final Map<String, StringBuilder> logs = new LinkedHashMap<String, StringBuilder>();

	/** The log that user has sent so far, or null. */
	public synchronized String log(String user) {
		return logs.containsKey(user) ? logs.get(user).toString() : null;
	}

	/** All that was sent, each user's log under a line naming the user. */
	public synchronized String received() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, StringBuilder> log : logs.entrySet()) {
			text.append("debug log of ").append(log.getKey()).append(":\n").append(log.getValue());
		}
		return text.toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				String uid = DataServer.parse(exchange.getRequestURI().getRawQuery()).get("uid");
				boolean log = false;
				for (String account : (uid == null ? "" : uid).split(",")) log |= logged.contains(account);
				DataServer.reply(exchange, 200, log ? "GETLOG" : "NOTLOG");
				return;
			}
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			Map<String, String> params = DataServer.parse(new String(body, StandardCharsets.US_ASCII));
			if (!params.containsKey("user") || !params.containsKey("log")) {
				DataServer.reply(exchange, 400, "user and log wanted");
				return;
			}
			synchronized (this) {
				logs.computeIfAbsent(params.get("user"), user -> new StringBuilder()).append(params.get("log"));
			}
			DataServer.reply(exchange, 200, "OK");
		} catch (Exception e) {
			if (exchange.getResponseCode() == -1) DataServer.reply(exchange, 500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}
}
