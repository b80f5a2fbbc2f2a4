package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's server, on this machine: it answers the OAuth 1.0a token calls (the
 * authorize page approves a local user at once) and status updates from a signed-in token; each
 * status is recorded and answered with its id. The app finds it through the system property
 * "twitter.api", set to url().
 */
public class TwitterServer {
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private final HttpServer server;
	private final Map<String, String> requestTokens = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	public final List<String> statuses = new ArrayList<String>();

	public TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = PARAM.matcher(header == null ? "" : header);
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = ex.getRequestURI().getPath();
		boolean signed = oauth.containsKey("oauth_consumer_key") && oauth.containsKey("oauth_signature");
		String token = oauth.get("oauth_token");

		if (path.equals("/oauth/request_token") && signed) {
			String rt = UUID.randomUUID().toString();
			requestTokens.put(rt, oauth.get("oauth_callback"));
			send(ex, 200, "oauth_token=" + rt + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
			String rt = query.get("oauth_token");
			String verifier = UUID.randomUUID().toString();
			verifiers.put(rt, verifier);
			ex.getResponseHeaders().set("Location", requestTokens.get(rt) + "?oauth_token=" + rt + "&oauth_verifier=" + verifier);
			send(ex, 302, "");
		} else if (path.equals("/oauth/access_token") && signed && token != null
				&& verifiers.containsKey(token) && verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
			requestTokens.remove(token);
			verifiers.remove(token);
			String at = UUID.randomUUID().toString();
			String secret = UUID.randomUUID().toString();
			accessTokens.put(at, secret);
			send(ex, 200, "oauth_token=" + at + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=local_user");
		} else if (path.equals("/1.1/statuses/update.json") && signed && accessTokens.containsKey(token)
				&& query.containsKey("status")) {
			statuses.add(query.get("status"));
			send(ex, 200, "{\"id\":" + statuses.size() + "}");
		} else {
			send(ex, 401, "{\"errors\":[{\"message\":\"Could not authenticate you.\"}]}");
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
