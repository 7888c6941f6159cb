/*
 * Stand-in: the purchase registration server, https://purchase.example/getdataa7.php? (InAppPurchaseTask).
 * POST body mode=reg&uid=ACCOUNTS&purch=DATA&auth=SIGNATURES, DATA being the store's purchase JSON objects
 * joined by commas and SIGNATURES their signatures (BillingStore signs with signature()), both URL-encoded.
 * Answer: "TAG,PRODUCT,..." with TAG = tag=<16 hex of SHA-1 over uid and the registered products>, which
 * the app then appends to the data server's queries, and one product id (InAppPurchaseTask's chapter
 * name) per purchase whose signature matches and whose state is purchased. "-" when no uid is given.
 * Each tag is kept with its products (products(tag)), which the data server's list asks.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PurchaseServer implements HttpHandler {
	/** The products of each tag given out, by its 16 hex digits. */
	private static final Map<String, Set<String>> registered = new ConcurrentHashMap<String, Set<String>>();

	/** The products registered under tag; none for an unknown tag. */
	static Set<String> products(String tag) {
		return tag == null ? Set.of() : registered.getOrDefault(tag, Set.of());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				DataServer.reply(exchange, 405, "POST only");
				return;
			}
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			Map<String, String> params = DataServer.parse(new String(body, StandardCharsets.US_ASCII));
			if (!"reg".equals(params.get("mode"))) {
				DataServer.reply(exchange, 400, "unknown mode " + params.get("mode"));
				return;
			}
			DataServer.reply(exchange, 200, register(params.get("uid"), params.get("purch"), params.get("auth")));
		} catch (Exception e) {
			if (exchange.getResponseCode() == -1) DataServer.reply(exchange, 500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The answer to a registration: the tag, then the product id of each valid purchase. */
	static String register(String uid, String purch, String auth) throws Exception {
		if (uid == null || uid.isEmpty()) return "-";
		String[] signatures = auth == null || auth.isEmpty() ? new String[0] : auth.split(",");
		TreeSet<String> products = new TreeSet<String>();
		String text = purch == null ? "" : purch;
		int start = 0;
		int depth = 0;
		boolean quoted = false;
		for (int i = 0, n = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ',';
			if (quoted) {
				if (c == '\\') i++;
				else if (c == '"') quoted = false;
			} else if (c == '"') {
				quoted = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == ',' && depth == 0) {
				// one purchase's JSON text, as the store signed it
				String data = text.substring(start, i).trim();
				start = i + 1;
				if (data.isEmpty()) continue;
				JSONObject purchase = new JSONObject(data);
				if (n < signatures.length && signatures[n].equals(signature(data)) && purchase.optInt("purchaseState", -1) == 0) {
					products.add(purchase.getString("productId"));
				}
				n++;
			}
		}
		String tag = hex(sha1(uid + "\n" + products)).substring(0, 16);
		registered.put(tag, products);
		StringBuilder answer = new StringBuilder("tag=").append(tag);
		for (String product : products) answer.append(',').append(product);
		return answer.toString();
	}

	/** The store's signature of one purchase's JSON text. */
	static String signature(String purchaseData) {
		return Base64.getEncoder().encodeToString(sha1("store:" + purchaseData));
	}

	static byte[] sha1(String text) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
