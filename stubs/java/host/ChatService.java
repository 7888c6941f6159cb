/*
 * Stand-in: the chat service's REST API (https://api.chat-service.example/) that the chat SDK's
 * NakamapApi, Nakamap and screens call. Accounts (with their settings, blocked users and contacts), tokens,
 * groups, the public community's categories, rankings and app data live in memory; each account's
 * and group's icon is drawn from its uid.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers JSON; a bad request gets an HTTP error status and {"error": message}. GET params come in
 * the query, POST params as a form body; every call but signup names its account by param token.
 * A group belongs to an app (client id); every account signed up with that client id is a member.
 * The public community's groups belong to no app: an account becomes a member by joining one.
 */
public final class ChatService implements HttpHandler {
	/** The client id of the community's groups, which no app has. */
	private static final String COMMUNITY = "";
	/** The entries of a category that one answer gives; the cursor of the next page is the index of its first. */
	private static final int PAGE = 10;
	private static final class Account {
		final String uid;
		final String clientId;
		String name;
		final Map<String, String> appData = new LinkedHashMap<String, String>();
		/** the settings' switches: searchable, friends_info, news_info */
		final Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
		final Set<String> blocked = new LinkedHashSet<String>();
		final Set<String> contacts = new LinkedHashSet<String>();

		Account(String uid, String clientId, String name) {
			this.uid = uid;
			this.clientId = clientId;
			this.name = name;
			for (String setting : new String[] {"searchable", "friends_info", "news_info"}) settings.put(setting, true);
		}
	}

	private static final class Group {
		final String clientId;
		final String uid;
		final String name;
		final String type;
		final boolean open;
		final Set<String> members = new LinkedHashSet<String>();
		/** member uid → the time of their last chat here */
		final Map<String, Long> lastChatAt = new HashMap<String, Long>();

		Group(String clientId, String uid, String name, String type, boolean open) {
			this.clientId = clientId;
			this.uid = uid;
			this.name = name;
			this.type = type;
			this.open = open;
		}
	}

	/** A category of the public community: its sub-categories and groups, in order; the root has no parent. */
	private static final class Category {
		final String id;
		final String parentId;
		final String title;
		final String description;
		final List<Object> items = new ArrayList<Object>();

		Category(String id, String parentId, String title, String description) {
			this.id = id;
			this.parentId = parentId;
			this.title = title;
			this.description = description;
		}
	}

	/** An error answer: the status and the message of {"error": message}. */
	private static final class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** ranking id → account uid → best score */
	private final Map<String, Map<String, Long>> rankings = new HashMap<String, Map<String, Long>>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Category> categories = new LinkedHashMap<String, Category>();

	/**
	 * The public community: the root holds the categories ゲーム (14 groups, two pages) and 歴史 (2
	 * groups), then the group はじめての人の部屋.
	 */
	public ChatService() {
		addCategory(null, "root", "コミュニティ", "公開グループ");
		addCategory("root", "games", "ゲーム", "ゲームの話をするグループ");
		for (int i = 1; i <= 14; ++i) addCommunityGroup("games", "games-" + i, "ゲームの部屋 " + i);
		addCategory("root", "history", "歴史", "幕末と会津の歴史を語るグループ");
		addCommunityGroup("history", "aizu", "会津の歴史");
		addCommunityGroup("history", "bakumatsu", "幕末好きの集い");
		addCommunityGroup("root", "welcome", "はじめての人の部屋");
	}

	/** Adds a category of the public community as the last entry of the category parentId (null for the root). */
	public synchronized void addCategory(String parentId, String id, String title, String description) {
		Category category = new Category(id, parentId, title, description);
		categories.put(id, category);
		if (parentId != null) categories.get(parentId).items.add(category);
	}

	private void addCommunityGroup(String categoryId, String uid, String name) {
		addGroup(COMMUNITY, uid, name, "public", true);
		categories.get(categoryId).items.add(groups.get(uid));
	}

	/** The uids of the group's members. */
	public synchronized Set<String> members(String groupUid) {
		return new LinkedHashSet<String>(groups.get(groupUid).members);
	}

	/**
	 * Adds a group of the app clientId; its accounts are its members. An open group is listed in
	 * public_groups and on profiles, and anyone may read it; a closed one only its members.
	 */
	public synchronized void addGroup(String clientId, String uid, String name, String type, boolean open) {
		Group group = new Group(clientId, uid, name, type, open);
		for (Account account : accounts.values()) {
			if (account.clientId.equals(clientId)) group.members.add(account.uid);
		}
		groups.put(uid, group);
	}

	/** uid chats in the group now (through the chat app), joining it first if it is not a member. */
	public synchronized void chat(String groupUid, String uid) {
		Group group = groups.get(groupUid);
		group.members.add(uid);
		group.lastChatAt.put(uid, System.currentTimeMillis());
	}

	/** Signs up an account for each name, with uid's app, and has uid block them. */
	public synchronized void block(String uid, String... names) {
		Account account = accounts.get(uid);
		for (String name : names) account.blocked.add(newAccount(account.clientId, name).uid);
	}

	/** Signs up an account for each name, with uid's app, and adds them to uid's contacts. */
	public synchronized void addContacts(String uid, String... names) {
		Account account = accounts.get(uid);
		for (String name : names) account.contacts.add(newAccount(account.clientId, name).uid);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] part = exchange.getRequestURI().getPath().split("/");
		if (part.length == 5 && (part[2].equals("user") || part[2].equals("group")) && part[4].equals("icon.png")) {
			sendIcon(exchange, part[3]);
			return;
		}
		int status;
		JSONObject answer;
		try {
			Map<String, String> params = params(exchange);
			synchronized (this) {
				answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
			}
			status = 200;
		} catch (Failure e) {
			status = e.status;
			answer = put(new JSONObject(), "error", e.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer = put(new JSONObject(), "error", String.valueOf(e));
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String method, String path, Map<String, String> params) throws Failure {
		String[] part = path.split("/");
		if (path.equals("/2/signup/free")) {
			post(method);
			return signUp(required(params, "client_id"), required(params, "name"));
		} else if (path.equals("/1/me/profile")) {
			post(method);
			Account account = account(params);
			account.name = required(params, "name");
			return put(new JSONObject(), "user", user(account));
		} else if (path.equals("/3/groups")) {
			get(method);
			return groupList(account(params), false);
		} else if (part.length == 4 && part[2].equals("group") && (part[1].equals("1") || part[1].equals("2"))) {
			get(method);
			Group group = readableGroup(account(params), part[3]);
			if (part[1].equals("1")) return group(group, false);
			return put(new JSONObject(), "group", group(group, true));
		} else if (path.equals("/1/public_groups")) {
			get(method);
			Account account = account(params);
			JSONArray list = new JSONArray();
			for (Group group : groups.values()) {
				if (group.open) list.put(listed(group, account));
			}
			return put(new JSONObject(), "groups", list);
		} else if (path.equals("/1/me/profile/visible_groups")) {
			get(method);
			return groupList(account(params), true);
		} else if (path.equals("/oauth/access_token")) {
			post(method);
			Account account = account(params);
			if (!account.clientId.equals(required(params, "client_id"))) {
				throw new Failure(403, "client_id does not match the account's app");
			}
			JSONObject answer = put(new JSONObject(), "access_token", newToken(account));
			return put(answer, "token_type", "bearer");
		} else if (part.length == 5 && part[1].equals("1") && part[2].equals("ranking") && part[4].equals("score")) {
			post(method);
			return score(account(params), part[3], required(params, "score"));
		} else if (path.equals("/1/nonce/")) {
			get(method);
			account(params);
			byte[] nonce = new byte[16];
			random.nextBytes(nonce);
			StringBuilder hex = new StringBuilder();
			for (byte b : nonce) hex.append(String.format("%02x", b & 0xff));
			return put(new JSONObject(), "nonce", hex.toString());
		} else if (path.equals("/1/ping/")) {
			get(method);
			return user(account(params));
		} else if (path.equals("/1/appdata/")) {
			post(method);
			Account account = account(params);
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (!param.getKey().equals("token")) account.appData.put(param.getKey(), param.getValue());
			}
			return put(new JSONObject(), "appdata", new JSONObject(account.appData));
		} else if (path.equals("/1/me/settings")) {
			get(method);
			return new JSONObject(account(params).settings);
		} else if (part.length == 5 && path.startsWith("/1/me/settings/")) {
			post(method);
			Account account = account(params);
			if (!account.settings.containsKey(part[4])) throw new Failure(404, "no such setting: " + part[4]);
			String on = required(params, "on");
			if (!on.equals("0") && !on.equals("1")) throw new Failure(400, "on is neither 0 nor 1: " + on);
			account.settings.put(part[4], on.equals("1"));
			return new JSONObject(account.settings);
		} else if (path.equals("/1/me/blocking")) {
			get(method);
			return users("users", account(params).blocked);
		} else if (path.equals("/1/me/blocking/remove")) {
			post(method);
			Account account = account(params);
			// an empty list unblocks nobody
			if (!params.containsKey("users")) throw new Failure(400, "missing parameter: users");
			Set<String> uids = new LinkedHashSet<String>(Arrays.asList(params.get("users").split(",")));
			uids.remove("");
			if (!account.blocked.containsAll(uids)) throw new Failure(400, "not all of them are blocked: " + uids);
			account.blocked.removeAll(uids);
			return users("users", account.blocked);
		} else if (path.equals("/1/me/contacts")) {
			get(method);
			return users("contacts", account(params).contacts);
		} else if (path.equals("/1/me/contacts/remove")) {
			post(method);
			Account account = account(params);
			// uids that are not contacts are left out; success tells whether any was removed
			Set<String> uids = new LinkedHashSet<String>(Arrays.asList(required(params, "user").split(",")));
			return put(new JSONObject(), "success", account.contacts.removeAll(uids));
		} else if (path.equals("/1/public_category")) {
			get(method);
			account(params);
			Category category = categories.get(params.containsKey("category") ? params.get("category") : "root");
			if (category == null) throw new Failure(404, "no such category: " + params.get("category"));
			int from;
			try {
				from = Integer.parseInt(params.containsKey("cursor") ? params.get("cursor") : "0");
			} catch (NumberFormatException e) {
				throw new Failure(400, "cursor is not a number: " + params.get("cursor"));
			}
			if (from < 0 || from > category.items.size()) throw new Failure(400, "no such cursor: " + from);
			return put(new JSONObject(), "category", category(category, from));
		} else if (path.equals("/1/public_groups/join")) {
			post(method);
			Account account = account(params);
			Group group = readableGroup(account, required(params, "uid"));
			group.members.add(account.uid);
			JSONObject json = group(group, true);
			put(json, "stream_host", "stream.chat-service.example");
			return put(new JSONObject(), "group", json);
		}
		throw new Failure(404, "no such API: " + path);
	}

	private Account newAccount(String clientId, String name) {
		Account account = new Account("user" + (accounts.size() + 1), clientId, name);
		accounts.put(account.uid, account);
		for (Group group : groups.values()) {
			if (group.clientId.equals(clientId)) group.members.add(account.uid);
		}
		return account;
	}

	private JSONObject signUp(String clientId, String name) {
		Account account = newAccount(clientId, name);
		JSONObject answer = put(new JSONObject(), "token", newToken(account));
		return put(answer, "user", user(account));
	}

	/** {name: [the users of uids]} */
	private JSONObject users(String name, Set<String> uids) {
		JSONArray list = new JSONArray();
		for (String uid : uids) list.put(user(accounts.get(uid)));
		return put(new JSONObject(), name, list);
	}

	/** A disc in a colour of the uid's own. */
	private void sendIcon(HttpExchange exchange, String uid) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((uid.hashCode() * 47 & 0xff) / 255f, 0.6f, 0.9f));
		g.fillOval(4, 4, 56, 56);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png.toByteArray());
		}
	}

	/** Best score of each account; rank 1 is the highest, equal scores share a rank. */
	private JSONObject score(Account account, String rankingId, String value) throws Failure {
		long score;
		try {
			score = Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new Failure(400, "score is not a number: " + value);
		}
		Map<String, Long> best = rankings.get(rankingId);
		if (best == null) {
			best = new HashMap<String, Long>();
			rankings.put(rankingId, best);
		}
		Long old = best.get(account.uid);
		if (old == null || score > old) best.put(account.uid, score);
		long mine = best.get(account.uid);
		int rank = 1;
		for (long other : best.values()) {
			if (other > mine) rank++;
		}
		JSONObject answer = put(new JSONObject(), "ranking_id", rankingId);
		put(answer, "score", mine);
		put(answer, "rank", rank);
		return put(answer, "count", best.size());
	}

	/** The account's groups; onlyOpen keeps those shown on its profile. */
	private JSONObject groupList(Account account, boolean onlyOpen) {
		JSONArray list = new JSONArray();
		for (Group group : groups.values()) {
			if (group.members.contains(account.uid) && (group.open || !onlyOpen)) list.put(listed(group, account));
		}
		return put(new JSONObject(), "groups", list);
	}

	private Group readableGroup(Account account, String uid) throws Failure {
		Group group = groups.get(uid);
		if (group == null) throw new Failure(404, "no such group: " + uid);
		if (!group.open && !group.members.contains(account.uid)) throw new Failure(403, "not a member of group " + uid);
		return group;
	}

	/**
	 * The category with the page of its entries from index from (a sub-category as a summary without
	 * entries) and the cursor of the next page, if any; from &lt; 0 gives the summary.
	 */
	private JSONObject category(Category category, int from) {
		JSONObject json = put(new JSONObject(), "id", category.id);
		put(json, "title", category.title);
		put(json, "description", category.description);
		put(json, "type", category.parentId == null ? "root" : "category");
		put(json, "parent_id", category.parentId == null ? "" : category.parentId);
		if (from < 0) return json;
		JSONArray items = new JSONArray();
		for (Object item : category.items.subList(from, Math.min(from + PAGE, category.items.size()))) {
			boolean sub = item instanceof Category;
			JSONObject entry = put(new JSONObject(), "type", sub ? "category" : "group");
			items.put(put(entry, sub ? "category" : "group", sub ? category((Category) item, -1) : group((Group) item, true)));
		}
		put(json, "items", items);
		if (from + PAGE < category.items.size()) put(json, "next_cursor", String.valueOf(from + PAGE));
		return json;
	}

	/** A group in a list that account asked for: with the time of the account's last chat there (0 for none) and, for a member, the stream host. */
	private JSONObject listed(Group group, Account account) {
		JSONObject json = put(group(group, true), "last_chat_at", group.lastChatAt.getOrDefault(account.uid, 0L));
		if (group.members.contains(account.uid)) put(json, "stream_host", "stream.chat-service.example");
		return json;
	}

	private JSONObject group(Group group, boolean detail) {
		JSONObject json = put(new JSONObject(), "uid", group.uid);
		put(json, "name", group.name);
		if (detail) {
			put(json, "icon", "https://api.chat-service.example/1/group/" + group.uid + "/icon.png");
			put(json, "type", group.type);
			put(json, "members_count", group.members.size());
		}
		return json;
	}

	private static JSONObject user(Account account) {
		JSONObject json = put(new JSONObject(), "uid", account.uid);
		put(json, "icon", "https://api.chat-service.example/1/user/" + account.uid + "/icon.png");
		return put(json, "name", account.name);
	}

	private String newToken(Account account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return token;
	}

	private Account account(Map<String, String> params) throws Failure {
		String token = required(params, "token");
		Account account = tokens.get(token);
		if (account == null) throw new Failure(401, "unknown token: " + token);
		return account;
	}

	private static String required(Map<String, String> params, String name) throws Failure {
		String value = params.get(name);
		if (value == null || value.isEmpty()) throw new Failure(400, "missing parameter: " + name);
		return value;
	}

	private static void get(String method) throws Failure {
		if (!method.equals("GET")) throw new Failure(405, "use GET");
	}

	private static void post(String method) throws Failure {
		if (!method.equals("POST")) throw new Failure(405, "use POST");
	}

	/** The query's params, and for a POST those of its form body too. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		if (exchange.getRequestMethod().equals("POST")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
			}
			decode(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decode(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static JSONObject put(JSONObject json, String name, Object value) {
		try {
			return json.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
