/*
 * Stand-in: runs the stand-ins of the outside servers over HTTPS, each on port 443 of a loopback
 * address, with the certificate the build makes by keytool. It writes the hosts file that the JVM
 * reads (-Djdk.net.hosts.file): the host names that the code uses map to addresses of a loopback
 * network of this process's own, so that test processes running at once don't meet.
 */
package host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
	/** The running servers, kept in the system properties since each test's sandbox loads this class anew. */
	@SuppressWarnings("unchecked")
	private static final Map<String, HttpsServer> running = (Map<String, HttpsServer>) System.getProperties()
			.computeIfAbsent("host.Servers.running", key -> new HashMap<String, HttpsServer>());
	static final String[] HOSTS = {"game.example", "purchase.example", "game-server.example", "api.chat-service.example"};

	static {
		StringBuilder hosts = new StringBuilder();
		long pid = ProcessHandle.current().pid();
		for (int i = 0; i < HOSTS.length; ++i) {
			hosts.append("127.").append(pid / 250 % 250 + 1).append('.').append(pid % 250).append('.').append(i + 2)
					.append(' ').append(HOSTS[i]).append('\n');
		}
		try {
			Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.toString().getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Servers() {
	}

	/** The stand-ins that startAll started last. */
	public static DataServer data;
	public static ChatService chat;
	public static DebugLogServer debugLog;

	/** Starts the stand-ins of the data, purchase, chat and debug-log servers, each with a fresh state. */
	public static void startAll() {
		data = new DataServer(new File("stubs/data"));
		chat = new ChatService();
		start("game.example", data);
		start("purchase.example", new PurchaseServer());
		start("api.chat-service.example", chat);
		debugLog = new DebugLogServer();
		start("game-server.example", debugLog);
	}

	/** Serves https://host/ with handler, in place of the handler that served it before. */
	public static synchronized void start(String host, HttpHandler handler) {
		if (running.containsKey(host)) {
			running.get(host).removeContext("/");
			running.get(host).createContext("/", handler);
			return;
		}
		try {
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 16);
			server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			server.createContext("/", handler);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			running.put(host, server);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the stand-in for " + host, e);
		}
	}

	/** Stops the server of host, so that the host is unreachable. */
	public static synchronized void stop(String host) {
		HttpsServer server = running.remove(host);
		if (server != null) server.stop(0);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
