package local;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for Instagram's API server, on this machine, for the one app that it knows (the
 * client id and redirect URI that it was made with). Its authorize page asks the user to approve
 * the app with a form; the approval sends the browser on to the redirect URI with an access token
 * in the fragment (the implicit flow). With that token it answers /v1/users/self (the local user,
 * with a profile picture that it serves) and a follow, a POST to /v1/users/{id}/relationship with
 * action=follow, which it records. Other calls get Instagram's error for a bad token. The app
 * finds it through the system property "instagram.api", set to url().
 */
public class InstagramServer extends LocalServer {
	private static final Pattern RELATIONSHIP = Pattern.compile("/v1/users/(\\w+)/relationship");
	private static final String SELF = "1";
	private final String clientId, redirectUri;
	private final List<String> tokens = new ArrayList<String>();
	public final List<String> follows = new ArrayList<String>();

	public InstagramServer(String clientId, String redirectUri) throws IOException {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	synchronized void answer(HttpExchange ex) throws IOException {
		Map<String, String> query = params(ex);
		boolean post = ex.getRequestMethod().equals("POST");
		String path = ex.getRequestURI().getPath();
		boolean known = tokens.contains(query.get("access_token"));
		Matcher relationship = RELATIONSHIP.matcher(path);

		if (path.equals("/oauth/authorize/") && clientId.equals(query.get("client_id"))
				&& redirectUri.equals(query.get("redirect_uri")) && "token".equals(query.get("response_type"))) {
			// No sign-in comes first here: the page only asks for approval, where Instagram asks
			// the user to log in before approving.
			if (!post) {
				send(ex, 200, "text/html", ("<html><body><p>Authorize the app to use your account?</p>"
						+ "<form action=\"/oauth/authorize/\" method=\"post\">"
						+ "<input type=\"hidden\" name=\"client_id\" value=\"" + clientId + "\">"
						+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirectUri + "\">"
						+ "<input type=\"hidden\" name=\"response_type\" value=\"token\">"
						+ "<input type=\"submit\" value=\"Authorize\"></form></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			String token = SELF + "." + UUID.randomUUID();
			tokens.add(token);
			ex.getResponseHeaders().set("Location", redirectUri + "#access_token=" + URLEncoder.encode(token, "UTF-8"));
			send(ex, 302, "text/html", new byte[0]);
		} else if (path.equals("/v1/users/self/") && known && !post) {
			// Only four fields are given here; Instagram's answer also has bio, website and
			// counts.
			json(ex, 200, "{\"data\":{\"id\":\"" + SELF + "\",\"username\":\"local_user\",\"full_name\":\"Local User\","
					+ "\"profile_picture\":\"" + url() + "/pictures/" + SELF + ".png\"}}");
		} else if (path.equals("/pictures/" + SELF + ".png")) {
			BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int blue = new Color(63, 114, 155).getRGB();
			for (int y = 0; y < 64; y++)
				for (int x = 0; x < 64; x++)
					picture.setRGB(x, y, blue);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} else if (relationship.matches() && known && post && "follow".equals(query.get("action"))
				&& !relationship.group(1).equals(SELF)) {
			follows.add(SELF + " follows " + relationship.group(1));
			// The answer is always follows here, with no check that the user exists; Instagram
			// answers requested for a private account.
			json(ex, 200, "{\"meta\":{\"code\":200},\"data\":{\"outgoing_status\":\"follows\"}}");
		} else {
			json(ex, 400, "{\"meta\":{\"error_type\":\"OAuthAccessTokenException\",\"code\":400,"
					+ "\"error_message\":\"The access_token provided is invalid.\"}}");
		}
	}

	private static void json(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}
}
