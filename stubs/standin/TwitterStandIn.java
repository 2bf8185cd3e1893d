/*
 * Stand-in for Twitter's sign-in service and status update, which can't be reached from here. It
 * serves on loopback: oauth/request_token and oauth/access_token answer form-encoded tokens,
 * oauth/authorize sends the browser on to the oauth_callback with a verifier, and
 * 1/statuses/update.json keeps each status and answers JSON with its text, or
 * {"error":"Status is a duplicate."} for a text it already holds. It checks no signature.
 * Start it with: java -cp target/classes standin.TwitterStandIn [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TwitterStandIn {

	private final HttpServer server;
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final List<String> statuses = new ArrayList<String>();
	private int issued;
	private int updates;

	public TwitterStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/oauth/request_token", this::requestToken);
		server.createContext("/oauth/authorize", this::authorize);
		server.createContext("/oauth/access_token", this::accessToken);
		server.createContext("/1/statuses/update.json", this::update);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		TwitterStandIn standIn = new TwitterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Twitter stand-in at " + standIn.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized List<String> statuses() {
		return new ArrayList<String>(statuses);
	}

	public synchronized int updates() {
		return updates;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Any caller gets a request token: no consumer key is checked here, unlike Twitter, which
	 * answers 401 to an unknown consumer.
	 */
	private synchronized void requestToken(HttpExchange exchange) throws IOException {
		String token = "request-" + (++issued);
		callbacks.put(token, oauthParams(exchange).get("oauth_callback"));
		reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + issued + "&oauth_callback_confirmed=true");
	}

	private synchronized void authorize(HttpExchange exchange) throws IOException {
		String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
		String callback = callbacks.get(token);
		if (callback == null) {
			reply(exchange, 401, "unknown request token");
			return;
		}
		String verifier = "verifier-" + (++issued);
		verifiers.put(token, verifier);
		exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
				+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
		reply(exchange, 302, "");
	}

	private synchronized void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> params = oauthParams(exchange);
		String verifier = verifiers.remove(params.get("oauth_token"));
		if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
			reply(exchange, 401, "invalid verifier");
			return;
		}
		callbacks.remove(params.get("oauth_token"));
		reply(exchange, 200, "oauth_token=access-" + (++issued) + "&oauth_token_secret=access-secret-" + issued);
	}

	/**
	 * A status is taken with no access token at all, unlike Twitter, which answers 401 to an
	 * update without valid user credentials.
	 */
	private synchronized void update(HttpExchange exchange) throws IOException {
		updates++;
		String status = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("status");
		if (statuses.contains(status)) {
			reply(exchange, 403, "{\"error\":\"Status is a duplicate.\"}");
			return;
		}
		statuses.add(status);
		// JSON escapes the quote, the backslash and every control character: here each as a hex escape.
		String text = Pattern.compile("[\\x00-\\x1f\\\\\"]").matcher(status).replaceAll(c -> String.format("\\\\u%04x", (int) c.group().charAt(0)));
		reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + text + "\"}");
	}

	/** The oauth_ parameters of the Authorization header, decoded. */
	private static Map<String, String> oauthParams(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			for (String part : header.replaceFirst("^OAuth\\s*", "").split(",")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2) {
					params.put(pair[0], decode(pair[1].replace("\"", "")));
				}
			}
		}
		return params;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null) {
			for (String part : encoded.split("&")) {
				String[] pair = part.split("=", 2);
				params.put(decode(pair[0]), pair.length == 2 ? decode(pair[1]) : "");
			}
		}
		return params;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
