// Stand-in for the app's content server, www.sports-app.example: it serves the documents in stubs/data/www by
// path, cuts a news feed down to the stories a page asks for (start and end, 1-based, both included), hands out
// tokenized video addresses and redirects them to the video file. Sign-in and sign-up go to AccountService.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the files under stubs/data/www, the video token and redirect endpoints, and hands account
 * calls to an AccountService, all on one HttpServer whose handlers run on a cached thread pool.
 * start() builds the instance and registers each handler. HttpServer routes a request to the
 * context with the longest matching path prefix, so serveFile gets only the paths the other three
 * contexts do not claim. issueToken and redirectVideo share the random tokenKey, so a token checks
 * out only on the instance that issued it, and none survives a restart. Every handler answers
 * through send, which also closes the exchange.
 */
public class ContentServer {

	/**
	 * The host is resolved to choose the bind address, and the whole string is the base of every
	 * redirect Location.
	 */
	private static final String SITE = "http://www.sports-app.example";
	private static final Path DATA = Paths.get("stubs", "data");
	private static final String PLAY_PATH = "/video/play";
	private static final long TOKEN_SECONDS = 900;
	/**
	 * The reluctant .*? with DOTALL stops each match at the first </entry>, even across lines;
	 * taking the leading whitespace too means a dropped entry leaves no blank line.
	 */
	private static final Pattern ENTRY = Pattern.compile("\\s*<entry\\b.*?</entry>", Pattern.DOTALL);
	private static final Map<String, String> TYPES = Map.of("xml", "text/xml; charset=utf-8",
			"html", "text/html; charset=utf-8", "png", "image/png", "mp4", "video/mp4", "wav", "audio/wav");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Path root = DATA.resolve("www").toAbsolutePath().normalize();
	private final byte[] tokenKey = new byte[32];

	private ContentServer(HttpServer server) {
		this.server = server;
		new SecureRandom().nextBytes(tokenKey);
	}

	/**
	 * Binds port 80 of the address that the site's name resolves to (127.0.0.1 by the hosts setting, stubs/hosts)
	 * and serves stubs/data under the working directory (the project root).
	 */
	public static ContentServer start() throws IOException {
		// A backlog of 0 lets the system pick the connection queue length.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(URI.create(SITE).getHost()), 80), 0);
		ContentServer content = new ContentServer(server);
		AccountService accounts = new AccountService(DATA.resolve("accounts.txt"));
		server.createContext("/", content::serveFile);
		server.createContext("/video/token", content::issueToken);
		server.createContext(PLAY_PATH + "/", content::redirectVideo);
		server.createContext(AccountService.PATH, accounts::handle);
		server.setExecutor(content.executor);
		server.start();
		return content;
	}

	public void stop() {
		server.stop(0);
		// The server is stopped first so that no new exchange reaches the pool, whose running
		// handlers are then interrupted.
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		// The leading slash is stripped so resolve treats the path as relative; normalizing and
		// then checking startsWith keeps a path with ".." from reaching files outside root.
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(file);
		Map<String, String> query = query(exchange);
		if (query.containsKey("start") && query.containsKey("end")) {
			// The body is read as UTF-8 whatever its type, and a start or end that is not a number
			// makes parseInt throw out of the handler.
			String page = page(new String(body, UTF_8), Integer.parseInt(query.get("start")), Integer.parseInt(query.get("end")));
			body = page.getBytes(UTF_8);
		}
		String name = file.getFileName().toString();
		// The text after the last dot picks the type; a name with no dot is used whole and, unless
		// it matches a key, falls back to octet-stream.
		send(exchange, 200, TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), body);
	}

	/** Keeps the feed's entries numbered start to end (1-based, both included) and drops the others. */
	private static String page(String feed, int start, int end) {
		Matcher entry = ENTRY.matcher(feed);
		StringBuilder out = new StringBuilder();
		int last = 0;
		int index = 0;
		while (entry.find()) {
			index++;
			out.append(feed, last, entry.start());
			if (index >= start && index <= end)
				out.append(entry.group());
			last = entry.end();
		}
		return out.append(feed, last, feed.length()).toString();
	}

	/** Answers the src address with a token good for TOKEN_SECONDS, signed over its path and expiry. */
	private void issueToken(HttpExchange exchange) throws IOException {
		String src = query(exchange).get("src");
		if (src == null) {
			send(exchange, 400, "text/plain", "src missing".getBytes(UTF_8));
			return;
		}
		long expires = Instant.now().getEpochSecond() + TOKEN_SECONDS;
		// The path and the expiry's digits are joined before signing, so /video/play/a.mp4
		// expiring at 1000 signs "/video/play/a.mp41000"; the host and query of src are not
		// covered.
		String token = "exp=" + expires + "~hmac=" + sign(URI.create(src).getPath() + expires);
		String url = src + (src.contains("?") ? "&" : "?") + "hdnts=" + URLEncoder.encode(token, UTF_8);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<TokenResponse>\n  <status>OK</status>\n"
				+ "  <expires>" + Instant.ofEpochSecond(expires) + "</expires>\n"
				+ "  <url>" + AccountService.escape(url) + "</url>\n</TokenResponse>\n";
		send(exchange, 200, TYPES.get("xml"), xml.getBytes(UTF_8));
	}

	/** A tokenized address with a valid, unexpired token redirects to the video file it names. */
	private void redirectVideo(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// A missing hdnts splits "" into one part and fails the length check.
		String[] token = query(exchange).getOrDefault("hdnts", "").split("~hmac=");
		// Short-circuiting means parseLong only runs once the signature matches, and a signed
		// expiry is always digits; an expiry equal to the current second still passes.
		if (token.length != 2 || !token[0].startsWith("exp=") || !sign(path + token[0].substring(4)).equals(token[1])
				|| Long.parseLong(token[0].substring(4)) < Instant.now().getEpochSecond()) {
			send(exchange, 403, "text/plain", "Invalid or expired token".getBytes(UTF_8));
			return;
		}
		// Dropping the play prefix turns /video/play/clips/a.mp4 into SITE/clips/a.mp4, which
		// serveFile answers.
		exchange.getResponseHeaders().set("Location", SITE + path.substring(PLAY_PATH.length()));
		send(exchange, 302, "text/plain", new byte[0]);
	}

	private String sign(String text) {
		try {
			// A new Mac is made on each call because a Mac instance is not safe to share across
			// the pool's threads.
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
			return HexFormat.of().formatHex(mac.doFinal(text.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				// A pair with no '=' or an empty name is skipped, and a repeated name keeps its
				// last value.
				if (equals > 0)
					values.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
			}
		}
		return values;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpExchange that no body follows, so HEAD gets only headers; 0
		// would instead mean a chunked body.
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head)
			exchange.getResponseBody().write(body);
		exchange.close();
	}
}
