// Stand-in for the account service under the config's AuthenticationServiceBaseUrl: LoginCustomer and
// CreateCustomer take the app's JSON bodies and answer in the XML the app reads (Status and Customer elements).
// It starts with the accounts in stubs/data/accounts.txt and keeps the ones it creates in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

class AccountService {

	static final String PATH = "/services/CustomerService.svc/";
	/** A "key": value pair of a flat JSON object; the value is a string (group 2) or a literal (group 3). */
	private static final Pattern JSON_PAIR = Pattern.compile(
			"\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
	private static final Pattern JSON_ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

	// An account is { CustomerID, EMailAddress, password, UserName, FirstName, LastName }, kept by lower-case email.
	private final Map<String, String[]> accounts = new HashMap<>();
	private int lastId;

	AccountService(Path file) throws IOException {
		for (String line : Files.readAllLines(file, UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#"))
				add(line.split("\\|", -1));
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		if (!"POST".equals(exchange.getRequestMethod()) || !method.equals("LoginCustomer") && !method.equals("CreateCustomer")) {
			ContentServer.send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
			return;
		}
		// The app's client sends the JSON text in ISO-8859-1.
		Map<String, String> request = parseJson(new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1));
		String reply = method.equals("LoginCustomer") ? login(request) : create(request);
		ContentServer.send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(UTF_8));
	}

	synchronized String login(Map<String, String> request) {
		String[] account = accounts.get(key(request.get("emailAddress")));
		if (account == null || !account[2].equals(request.get("password")))
			return reply("LoginCustomerResponse", "Failure", "E_INVALID_CUSTOMER_CREDENTIALS",
					"Invalid email address or password.", null);
		return reply("LoginCustomerResponse", "Success", "S_OK", "Customer signed in.",
				customer(account, UUID.randomUUID().toString()));
	}

	synchronized String create(Map<String, String> request) {
		String email = request.get("emailAddress");
		if (accounts.containsKey(key(email)))
			return reply("CreateCustomerResponse", "Failure", "E_CUSTOMER_ALREADY_EXISTS",
					"An account with this email address already exists.", null);
		String[] account = { String.valueOf(lastId + 1), email, request.get("password"), request.get("username"),
				request.get("firstName"), request.get("lastName") };
		add(account);
		return reply("CreateCustomerResponse", "Success", "S_OK", "Customer created.", customer(account, null));
	}

	private void add(String[] account) {
		accounts.put(key(account[1]), account);
		lastId = Math.max(lastId, Integer.parseInt(account[0]));
	}

	private static String key(String email) {
		return String.valueOf(email).toLowerCase(Locale.ROOT);
	}

	private static String customer(String[] account, String authToken) {
		return "  <Customer" + (authToken == null ? "" : " AuthToken=\"" + authToken + "\"")
				+ " CustomerID=\"" + escape(account[0]) + "\" UserName=\"" + escape(account[3])
				+ "\" EMailAddress=\"" + escape(account[1]) + "\" FirstName=\"" + escape(account[4])
				+ "\" LastName=\"" + escape(account[5]) + "\"/>\n";
	}

	private static String reply(String root, String result, String code, String message, String customer) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + ">\n"
				+ "  <Status Result=\"" + result + "\" MessageCode=\"" + code + "\" Message=\"" + message + "\"/>\n"
				+ (customer == null ? "" : customer) + "</" + root + ">\n";
	}

	static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Reads a flat JSON object; literals (true, false, numbers) are kept as their text, null as null. */
	static Map<String, String> parseJson(String json) {
		Map<String, String> values = new HashMap<>();
		Matcher pair = JSON_PAIR.matcher(json);
		while (pair.find()) {
			String value = pair.group(2) != null ? unescape(pair.group(2)) : pair.group(3);
			values.put(unescape(pair.group(1)), "null".equals(value) && pair.group(2) == null ? null : value);
		}
		return values;
	}

	private static String unescape(String text) {
		return JSON_ESCAPE.matcher(text).replaceAll(escape -> {
			String code = escape.group(1);
			char c = switch (code.charAt(0)) {
				case 'u' -> code.length() == 5 ? (char) Integer.parseInt(code.substring(1), 16) : 'u';
				case 'n' -> '\n';
				case 't' -> '\t';
				case 'r' -> '\r';
				case 'b' -> '\b';
				case 'f' -> '\f';
				default -> code.charAt(0);
			};
			return Matcher.quoteReplacement(String.valueOf(c));
		});
	}
}
