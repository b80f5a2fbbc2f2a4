package com.sr.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.bisinesswindow.R;
import com.sr.BisinessWindow.BisinessViewerAct;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;
import com.sr.instagram.InstagramSubscriptionAct;
import com.sr.twitter.AndroidTwitterGoogleApiJavaClientActivity;
import com.sr.twitter.OAuthAccessTokenActivity;
import com.sr.vk.VKAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import local.TwitterServer;
import testing.AppTest;

public class SocialTest extends AppTest {
	private ActivityController<BisinessViewerAct> shop;

	private void openShop() {
		tutorialDone();
		shop = Robolectric.buildActivity(BisinessViewerAct.class).setup();
		idle();
	}

	private int pages() {
		return BisinessHelper.get(shop.get()).getTotalShuffleCount();
	}

	/** Back at the shop, the network's button is inactive and grants nothing more. */
	private void grantedOnce(int button, SocialNetwotk network, int before) {
		assertEquals(before + Constants.SocialAddition, pages());
		assertFalse(BisinessHelper.get(shop.get()).isPostAvialable(network));
		shop.pause().resume();
		ImageView view = shop.get().findViewById(button);
		view.performClick();
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(before + Constants.SocialAddition, pages());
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
		assertTrue(dialogText().startsWith(shop.get().getString(R.string.postTnx)));
		grantedOnce(R.id.buttonFacebook, SocialNetwotk.FACEBOOK, before);
	}

	@Test
	public void vkPostGivesPagesOnce() {
		openShop();
		int before = pages();
		shop.get().findViewById(R.id.buttonVK).performClick();
		VKAct vk = follow(VKAct.class);
		vk.findViewById(R.id.btn_post).performClick();
		idle();
		thankedAndClosed(vk);
		grantedOnce(R.id.buttonVK, SocialNetwotk.VK, before);
	}

	@Test
	public void instagramFollowGivesPagesOnce() {
		openShop();
		int before = pages();
		shop.get().findViewById(R.id.buttonInst).performClick();
		InstagramSubscriptionAct inst = follow(InstagramSubscriptionAct.class);
		inst.findViewById(R.id.btn_connect).performClick();
		idle();
		assertEquals("@local_user", ((TextView) inst.findViewById(R.id.tv_username)).getText().toString());
		inst.findViewById(com.evveza.android.free.R.id.imgLogo).performClick();
		idle();
		thankedAndClosed(inst);
		grantedOnce(R.id.buttonInst, SocialNetwotk.INST, before);
	}

	@Test
	public void twitterPostsOnlyWithATokenAndGivesPagesOnce() throws Exception {
		TwitterServer server = new TwitterServer();
		System.setProperty("twitter.api", server.url());
		try {
			openShop();
			int before = pages();
			shop.get().findViewById(R.id.buttonTwitter).performClick();
			AndroidTwitterGoogleApiJavaClientActivity twitter = follow(AndroidTwitterGoogleApiJavaClientActivity.class);
			waitFor(() -> !com.sr.DialogWrapper.ProgressDialogHelper.showed);
			assertEquals(before, pages());
			assertTrue(server.statuses.isEmpty());

			twitter.findViewById(R.id.btn_post).performClick();
			OAuthAccessTokenActivity signIn = follow(OAuthAccessTokenActivity.class);
			waitFor(() -> signIn.isFinishing());

			shop.get().findViewById(R.id.buttonTwitter).performClick();
			AndroidTwitterGoogleApiJavaClientActivity again = follow(AndroidTwitterGoogleApiJavaClientActivity.class);
			waitFor(() -> !com.sr.DialogWrapper.ProgressDialogHelper.showed);
			assertEquals(java.util.List.of(again.getString(R.string.twietMSG)), server.statuses);
			thankedAndClosed(again);
			grantedOnce(R.id.buttonTwitter, SocialNetwotk.TWITTER, before);
		} finally {
			server.stop();
			System.clearProperty("twitter.api");
		}
	}
}
