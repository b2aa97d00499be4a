/*
 * Stand-in for Twitter's API (not reachable here): a small local HTTP server for what twitter4j asks
 * of it: a request token, the authorization page (it sends the browser on to the callback URL with a
 * verifier), the access token for that verifier, and status updates. It keeps the statuses it was
 * sent and answers a repeat with Twitter's duplicate error. Runs and tests point twitter4j at it
 * through twitter4j's own configuration (system properties), before twitter4j is first used.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStandIn {
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static TwitterStandIn instance;

	/** The statuses posted, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<>();
	/** While true, request tokens are refused as for an unknown consumer. */
	public volatile boolean refuseRequestTokens;
	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final String base;
	private int issued;

	private TwitterStandIn() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Starts the server once and points twitter4j at it. */
	public static synchronized TwitterStandIn start() throws IOException {
		if (instance == null) {
			instance = new TwitterStandIn();
			System.setProperty("twitter4j.restBaseURL", instance.base + "1.1/");
			System.setProperty("twitter4j.oauth.requestTokenURL", instance.base + "oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", instance.base + "oauth/authorize");
			System.setProperty("twitter4j.oauth.authenticationURL", instance.base + "oauth/authenticate");
			System.setProperty("twitter4j.oauth.accessTokenURL", instance.base + "oauth/access_token");
		}
		return instance;
	}

	private static Map<String, String> oauth(HttpExchange ex) {
		Map<String, String> params = new HashMap<>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The name=value pairs of a query or form body, decoded. */
	static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> auth = oauth(ex);
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			auth.putAll(form(body));
			if (path.equals("/oauth/request_token")) {
				if (refuseRequestTokens || auth.get("oauth_callback") == null) {
					reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
					return;
				}
				String token = "request" + (++issued);
				callbacks.put(token, auth.get("oauth_callback"));
				reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=secret" + issued + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize")) {
				String token = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
				String callback = callbacks.get(token);
				if (callback == null) {
					reply(ex, 404, "unknown request token");
					return;
				}
				String verifier = "verifier" + (++issued);
				verifiers.put(token, verifier);
				ex.getResponseHeaders().add("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
				reply(ex, 302, "");
			} else if (path.equals("/oauth/access_token")) {
				String token = auth.get("oauth_token");
				if (token == null || !verifiers.containsKey(token) || !verifiers.get(token).equals(auth.get("oauth_verifier"))) {
					reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Invalid verifier.\"}]}");
					return;
				}
				verifiers.remove(token);
				String access = "access" + (++issued);
				accessTokens.put(access, "user" + issued);
				reply(ex, 200, "oauth_token=" + access + "&oauth_token_secret=secret" + issued + "&user_id=" + issued
						+ "&screen_name=" + accessTokens.get(access));
			} else if (path.equals("/1.1/statuses/update.json")) {
				String user = accessTokens.get(auth.get("oauth_token"));
				String status = form(body).get("status");
				if (user == null) {
					reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				} else if (statuses.contains(status)) {
					reply(ex, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
				} else {
					statuses.add(status);
					String date = "Thu Dec 17 00:00:00 +0000 2026";
					reply(ex, 200, "{\"created_at\":\"" + date + "\",\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size()
							+ "\",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\""
							+ user + "\",\"screen_name\":\"" + user + "\",\"created_at\":\"" + date + "\"}}");
				}
			} else {
				reply(ex, 404, "");
			}
		}
	}

	/** The user signs in on the authorization page: returns where the page sends the browser. */
	public String signIn(String authorizationUrl) throws IOException {
		HttpURLConnection page = (HttpURLConnection) new URL(authorizationUrl).openConnection();
		page.setInstanceFollowRedirects(false);
		try {
			return page.getResponseCode() == 302 ? page.getHeaderField("Location") : null;
		} finally {
			page.disconnect();
		}
	}

	static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
