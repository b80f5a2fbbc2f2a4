package local;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Twitter's server, on this machine. It answers the OAuth 1.0a token calls and
 * status updates for the one app that it knows (the consumer key and secret that it was made
 * with), and checks each call's HMAC-SHA1 signature with the consumer secret and the token
 * secret that it issued. Its authorize page asks the user to approve the app with a form; the
 * approval sends the browser on to the app's callback with the verifier. Each status is
 * recorded and answered with its id. The app finds it through the system property
 * "twitter.api", set to url().
 */
public class TwitterServer extends LocalServer {
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private final String consumerKey, consumerSecret;
	/** Token to secret, for request tokens and access tokens. */
	private final Map<String, String> secrets = new HashMap<String, String>();
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final List<String> accessTokens = new ArrayList<String>();
	public final List<String> statuses = new ArrayList<String>();

	public TwitterServer(String consumerKey, String consumerSecret) throws IOException {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	synchronized void answer(HttpExchange ex) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = PARAM.matcher(header == null ? "" : header);
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		Map<String, String> query = params(ex);
		String path = ex.getRequestURI().getPath();
		String token = oauth.get("oauth_token");
		boolean signed = signed(ex, oauth, query);

		if (path.equals("/oauth/request_token") && signed && token == null && oauth.containsKey("oauth_callback")) {
			String rt = UUID.randomUUID().toString();
			secrets.put(rt, UUID.randomUUID().toString());
			callbacks.put(rt, oauth.get("oauth_callback"));
			send(ex, 200, "oauth_token=" + rt + "&oauth_token_secret=" + secrets.get(rt) + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(query.get("oauth_token"))) {
			String rt = query.get("oauth_token");
			if (ex.getRequestMethod().equals("GET")) {
				send(ex, 200, "<html><body><p>Authorize the app to use your account?</p>"
						+ "<form action=\"/oauth/authorize\" method=\"post\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + rt + "\">"
						+ "<input type=\"submit\" value=\"Authorize app\"></form></body></html>");
				return;
			}
			verifiers.put(rt, UUID.randomUUID().toString());
			ex.getResponseHeaders().set("Location", callbacks.get(rt) + "?oauth_token=" + rt + "&oauth_verifier=" + verifiers.get(rt));
			send(ex, 302, "");
		} else if (path.equals("/oauth/access_token") && signed && verifiers.containsKey(token)
				&& verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
			callbacks.remove(token);
			verifiers.remove(token);
			secrets.remove(token);
			String at = UUID.randomUUID().toString();
			secrets.put(at, UUID.randomUUID().toString());
			accessTokens.add(at);
			send(ex, 200, "oauth_token=" + at + "&oauth_token_secret=" + secrets.get(at) + "&user_id=1&screen_name=local_user");
		} else if (path.equals("/1.1/statuses/update.json") && signed && accessTokens.contains(token)
				&& query.containsKey("status")) {
			statuses.add(query.get("status"));
			send(ex, 200, "{\"id\":" + statuses.size() + "}");
		} else {
			send(ex, 401, "{\"errors\":[{\"message\":\"Could not authenticate you.\"}]}");
		}
	}

	/** Whether the call is signed by the known app, with the secret of the token it names, if any. */
	private boolean signed(HttpExchange ex, Map<String, String> oauth, Map<String, String> query) throws IOException {
		String token = oauth.get("oauth_token");
		if (!consumerKey.equals(oauth.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))
				|| !oauth.containsKey("oauth_signature") || token != null && !secrets.containsKey(token))
			return false;
		TreeSet<String> params = new TreeSet<String>();
		for (Map<String, String> source : List.of(oauth, query))
			for (Map.Entry<String, String> e : source.entrySet())
				if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm"))
					params.add(encode(e.getKey()) + "=" + encode(e.getValue()));
		String base = ex.getRequestMethod() + "&" + encode("http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath())
				+ "&" + encode(String.join("&", params));
		String key = encode(consumerSecret) + "&" + encode(token == null ? "" : secrets.get(token));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(oauth.get("oauth_signature"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		String type = body.startsWith("<") ? "text/html" : body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded";
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
