/*
 * Stand-in: the game's data server, https://game.example/getdataa7.php? (DownloadService), serving the
 * files of a data folder (stubs/data). GET with the query in the URL:
 *   mode=ver              → the data set's version, Unix seconds, digits only (the folder's file "version"),
 *                           plus one for each chapter scenario that the tag's purchases add to the list
 *   mode=list             → a description line, then "name size auth" per file, sorted by name; a
 *                           chapter's scenarios (PAID) only for a tag whose purchases hold that chapter
 *   mode=dl&fn=NAME&auth=A → the file's bytes; 403 when A is not the file's auth
 * auth is the first 8 hex digits of the file's SHA-1. An optional type=t (large screens) and the purchase
 * server's tag=... are accepted with any mode; every query is recorded for tests (requests, lastTag).
 * breakFile(name) makes dl serve that file with every byte inverted: same length, the list unchanged,
 * so only the client's picture decode fails.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataServer implements HttpHandler {
	/** The client stores a name in a 16-byte field of file.lst (ArchiveReader.saveEntry). */
	private static final int NAME_BYTES = 16;

	/**
	 * The scenarios that a purchase adds to the list, with the products (InAppPurchaseTask's chapter
	 * names) that the tag's purchases must hold; the special chapter adv38 comes with all of chapter 3.
	 */
	static final Map<String, List<String>> PAID = Map.of("adv20.CSR", List.of("chapter2"),
			"adv31.CSR", List.of("chapter3_14"), "adv34.CSR", List.of("chapter3_14"),
			"adv32.CSR", List.of("chapter3_25"), "adv35.CSR", List.of("chapter3_25"),
			"adv33.CSR", List.of("chapter3_36"), "adv36.CSR", List.of("chapter3_36"),
			"adv38.CSR", List.of("chapter3_14", "chapter3_25", "chapter3_36"));

	private final File folder;
	private final Set<String> broken = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();
	private String lastTag;
	private Long version;

	public DataServer(File folder) {
		this.folder = folder;
	}

	/** From now on dl serves name with every byte inverted, so that it no longer decodes. */
	public synchronized void breakFile(String name) {
		broken.add(name);
	}

	/** The queries received so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The tag parameter of the last query that had one, or null. */
	public synchronized String lastTag() {
		return lastTag;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = parse(query);
			synchronized (this) {
				requests.add(query);
				if (params.containsKey("tag")) lastTag = params.get("tag");
			}
			if (!"GET".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, "GET only");
				return;
			}
			String mode = params.get("mode");
			List<File> listed = listed(PurchaseServer.products(params.get("tag")));
			if ("ver".equals(mode)) {
				// the scenarios that a purchase adds make a data set of another version
				reply(exchange, 200, String.valueOf(version() + listed.stream().filter(f -> PAID.containsKey(f.getName())).count()));
			} else if ("list".equals(mode)) {
				reply(exchange, 200, list(listed));
			} else if ("dl".equals(mode)) {
				download(exchange, params.get("fn"), params.get("auth"));
			} else {
				reply(exchange, 400, "unknown mode " + mode);
			}
		} catch (Exception e) {
			if (exchange.getResponseCode() == -1) reply(exchange, 500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** From now on ver and list give this version in place of the folder's (an older or newer data set). */
	public synchronized void setVersion(long version) {
		this.version = version;
	}

	/** The data set's version in Unix seconds, from the data folder's file "version" unless set. */
	synchronized long version() throws IOException {
		if (version != null) return version;
		String text = new String(Files.readAllBytes(new File(folder, "version").toPath()), StandardCharsets.US_ASCII).trim();
		long version = Long.parseLong(text);
		if (version < 1360000000L) throw new IOException("version " + version + " is below 1360000000");
		return version;
	}

	/** The files served: plain, non-empty files of the folder, except "version" and hidden ones. */
	File[] files() {
		List<File> files = new ArrayList<File>();
		File[] all = folder.listFiles();
		if (all != null) {
			for (File file : all) {
				String name = file.getName();
				if (!file.isFile() || file.length() == 0 || name.startsWith(".") || name.equals("version")) continue;
				if (name.getBytes(StandardCharsets.UTF_8).length > NAME_BYTES || name.length() < 5) {
					System.err.println("DataServer: " + name + " left out: the client keeps names of 5 to 16 bytes");
					continue;
				}
				files.add(file);
			}
		}
		File[] sorted = files.toArray(new File[0]);
		// DownloadService.compareName compares with String.compareTo
		Arrays.sort(sorted, (a, b) -> a.getName().compareTo(b.getName()));
		return sorted;
	}

	/** The files served to a tag with products: all but the scenarios of chapters that they lack. */
	List<File> listed(Set<String> products) {
		List<File> files = new ArrayList<File>();
		for (File file : files()) {
			if (products.containsAll(PAID.getOrDefault(file.getName(), List.of()))) files.add(file);
		}
		return files;
	}

	String list(List<File> files) throws IOException {
		StringBuilder text = new StringBuilder();
		text.append("data ").append(version()).append(' ').append(files.size()).append(" files\n");
		for (File file : files) {
			text.append(file.getName()).append(' ').append(file.length()).append(' ')
				.append(auth(Files.readAllBytes(file.toPath()))).append('\n');
		}
		return text.toString();
	}

	private void download(HttpExchange exchange, String name, String auth) throws IOException {
		for (File file : files()) {
			if (!file.getName().equals(name)) continue;
			byte[] data = Files.readAllBytes(file.toPath());
			if (!auth(data).equals(auth)) {
				reply(exchange, 403, "wrong auth for " + name);
				return;
			}
			if (isBroken(name)) {
				for (int i = 0; i < data.length; i++) data[i] = (byte) ~data[i];
			}
			reply(exchange, 200, data);
			return;
		}
		reply(exchange, 404, "no file " + name);
	}

	private synchronized boolean isBroken(String name) {
		return broken.contains(name);
	}

	/** The first 8 hex digits of the SHA-1 of data. */
	static String auth(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 4; i++) hex.append(String.format("%02x", digest[i] & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	/** The client reads a body only with a Content-Length above 0, so every answer has one. */
	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/octet-stream" : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
