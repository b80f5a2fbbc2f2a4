/*
 * Drives the shop screen, BisinessViewerAct, through each social network's reward flow under
 * Robolectric and checks that every flow adds Constants.SocialAddition pages exactly once.
 * Facebook is handled by dialogs inside the shop, while VK, Instagram and Twitter open their own
 * activities, which the tests pick up with follow(). For Instagram and Twitter the tests run local
 * fake servers and pass their URLs in the "instagram.api" and "twitter.api" system properties,
 * which are cleared in finally blocks. approve() plays the browser on the sign-in page, and
 * thankedAndClosed() and grantedOnce() are the closing checks every flow shares.
 */
package com.sr.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.bisinesswindow.R;
import com.sr.BisinessWindow.BisinessViewerAct;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;
import com.sr.instagram.InstagramSubscriptionAct;
import com.sr.twitter.AndroidTwitterGoogleApiJavaClientActivity;
import com.sr.twitter.CredentialStore;
import com.sr.twitter.OAuthAccessTokenActivity;
import com.sr.twitter.SharedPreferencesCredentialStore;
import com.sr.twitter.TwitterUtils;
import com.sr.vk.VKAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.InstagramServer;
import local.TwitterServer;
import testing.AppTest;

public class SocialTest extends AppTest {
	/**
	 * Set by openShop(); every helper reads the live activity through shop.get(), so openShop()
	 * must run before any of them.
	 */
	private ActivityController<BisinessViewerAct> shop;

	private void openShop() {
		tutorialDone();
		// setup() takes the activity through create, start and resume, and the idle() after it
		// runs the work those steps queued.
		shop = Robolectric.buildActivity(BisinessViewerAct.class).setup();
		idle();
	}

	private int pages() {
		// The page count is BisinessHelper's total shuffle count for the shop's context; each test
		// records it before a flow and compares it afterwards.
		return BisinessHelper.get(shop.get()).getTotalShuffleCount();
	}

	/**
	 * Back at the shop, the network's button is inactive: Facebook's shares nothing more, the
	 * others start their screen no more.
	 */
	private void grantedOnce(int button, SocialNetwotk network, int before) {
		assertEquals(before + Constants.SocialAddition, pages());
		assertFalse(BisinessHelper.get(shop.get()).isPostAvialable(network));
		// Pausing and resuming reruns the shop's resume path, so the second click acts on state as
		// it stands after a resume, not only on what the flow left in memory.
		shop.pause().resume();
		shop.get().findViewById(button).performClick();
		idle();
		// A Facebook click stays inside the shop, so the check is that the count did not grow
		// again; the other networks must not start any activity.
		if (network == SocialNetwotk.FACEBOOK)
			assertEquals(before + Constants.SocialAddition, pages());
		else
			assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Plays the user's browser on the screen's WebView: fetches the page that it was sent to,
	 * submits the page's form, and hands the redirect to the WebView's client.
	 */
	private static void approve(Activity screen) throws Exception {
		// The WebView is taken as the first child of the content frame, so the sign-in screen must
		// make it its top-level view.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Loading is asynchronous; this polls until the WebView has been asked to load some URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		URL page = new URL(shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView does not fetch pages, so the page is read here directly over HTTP.
		String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
		assertTrue(action.find());
		StringBuilder form = new StringBuilder();
		// Inputs are matched only as name then value with a single space between them; for example
		// name="code" value="a b" is sent as code=a+b, since URLEncoder turns a space into '+'.
		Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
		while (input.find())
			form.append(form.length() > 0 ? "&" : "").append(input.group(1)).append('=')
					.append(URLEncoder.encode(input.group(2), StandardCharsets.UTF_8));
		// The action is resolved against the page URL, so a relative action such as "/login"
		// works.
		HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
		// Redirects are not followed so that the Location header can be handed to the WebView's
		// client, as a browser navigating to the callback would.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(302, post.getResponseCode());
		// A true return means the client handled the callback URL itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post.getHeaderField("Location")));
	}

	private void thankedAndClosed(android.app.Activity screen) {
		assertTrue(dialogText().startsWith(screen.getString(R.string.postTnx)));
		latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void facebookPostGivesPagesOnce() {
		openShop();
		int before = pages();
		shop.get().findViewById(R.id.buttonFacebook).performClick();
		idle();
		// A cancelled first attempt must give no pages and must leave no progress dialog or locked
		// orientation behind.
		latestDialog().cancel();
		idle();
		noProgressLeft();
		assertEquals(before, pages());
		shop.get().findViewById(R.id.buttonFacebook).performClick();
		idle();
		// The second attempt confirms the post, and the shop then shows its thank-you dialog.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(dialogText().startsWith(shop.get().getString(R.string.postTnx)));
		latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		noProgressLeft();
		grantedOnce(R.id.buttonFacebook, SocialNetwotk.FACEBOOK, before);
	}

	/** No progress dialog is showing over the shop, and its orientation is free again. */
	private void noProgressLeft() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, shop.get().getRequestedOrientation());
	}

	@Test
	public void vkPostGivesPagesOnce() {
		openShop();
		int before = pages();
		shop.get().findViewById(R.id.buttonVK).performClick();
		// follow() takes the activity that the click started.
		VKAct vk = follow(VKAct.class);
		vk.findViewById(R.id.btn_post).performClick();
		idle();
		thankedAndClosed(vk);
		grantedOnce(R.id.buttonVK, SocialNetwotk.VK, before);
	}

	@Test
	public void instagramSignsInAtItsAuthorizePageAndTheFollowGivesPagesOnce() throws Exception {
		// The fake server gets the screen's own client id and redirect URI, so its authorize page
		// and redirect agree with what the screen sends and watches for.
		InstagramServer server = new InstagramServer(InstagramSubscriptionAct.CLIENT_ID, InstagramSubscriptionAct.REDIRECT_URI);
		System.setProperty("instagram.api", server.url());
		try {
			openShop();
			int before = pages();
			shop.get().findViewById(R.id.buttonInst).performClick();
			InstagramSubscriptionAct inst = follow(InstagramSubscriptionAct.class);
			inst.findViewById(R.id.btn_connect).performClick();
			approve(inst);
			// The thank-you dialog appearing marks the end of the sign-in and follow.
			waitFor(() -> latestDialog() != null);
			assertEquals("@local_user", ((TextView) inst.findViewById(R.id.tv_username)).getText().toString());
			assertTrue(((ImageView) inst.findViewById(R.id.iv_user)).getDrawable() instanceof BitmapDrawable);
			// The server records one entry per follow request, so this checks that exactly one was
			// made.
			assertEquals(List.of("1 follows shufflereader"), server.follows);
			thankedAndClosed(inst);
			grantedOnce(R.id.buttonInst, SocialNetwotk.INST, before);
		} finally {
			server.stop();
			System.clearProperty("instagram.api");
		}
	}

	/** Posts the tweet, or fails to, from a new Twitter screen opened in the shop. */
	private AndroidTwitterGoogleApiJavaClientActivity tweet() throws InterruptedException {
		shop.get().findViewById(R.id.buttonTwitter).performClick();
		AndroidTwitterGoogleApiJavaClientActivity twitter = follow(AndroidTwitterGoogleApiJavaClientActivity.class);
		// The static showed flag is cleared once the attempt has finished, so the caller can check
		// its outcome right away.
		waitFor(() -> !com.sr.DialogWrapper.ProgressDialogHelper.showed);
		return twitter;
	}

	@Test
	public void twitterSignsInAtItsAuthorizePageAndPostsOnlyWithAValidSignature() throws Exception {
		TwitterServer server = new TwitterServer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		System.setProperty("twitter.api", server.url());
		try {
			openShop();
			int before = pages();
			AndroidTwitterGoogleApiJavaClientActivity twitter = tweet();
			// With no stored credentials the first attempt posts nothing; the button below then
			// leads to the sign-in screen.
			assertTrue(server.statuses.isEmpty());

			twitter.findViewById(R.id.btn_post).performClick();
			OAuthAccessTokenActivity signIn = follow(OAuthAccessTokenActivity.class);
			approve(signIn);
			waitFor(() -> signIn.isFinishing());

			CredentialStore store = new SharedPreferencesCredentialStore(PreferenceManager.getDefaultSharedPreferences(app));
			// Changing only the secret keeps the token but makes every request signature wrong, so
			// the server must reject the post and the shop must give no pages.
			String[] token = store.read();
			store.write(new String[] { token[0], "not the secret" });
			tweet();
			assertTrue(server.statuses.isEmpty());
			assertEquals(before, pages());

			// Restoring the real pair lets the third attempt post the app's message exactly once.
			store.write(token);
			AndroidTwitterGoogleApiJavaClientActivity again = tweet();
			assertEquals(List.of(again.getString(R.string.twietMSG)), server.statuses);
			thankedAndClosed(again);
			grantedOnce(R.id.buttonTwitter, SocialNetwotk.TWITTER, before);
		} finally {
			server.stop();
			System.clearProperty("twitter.api");
		}
	}
}
