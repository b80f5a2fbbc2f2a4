/*
 * Robolectric tests of shuffle-page accounting and the shop screen. alerts() collects every alert
 * message shown and business() reads BisinessHelper's preferences. AppTest's newProcess clears
 * static state as a restart would, so BisinessHelper reloads. OpenIabHelper.grantPurchase marks a
 * SKU as paid, and a purchase without it ends as cancelled by the user.
 */
package com.sr.bisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.evveza.bisinesswindow.R;
import com.radaee.reader.PDFReaderAct;
import com.sr.BisinessWindow.BisinessViewerAct;
import com.sr.inApp.InAppHelper;

import org.junit.Test;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sr.ui.MainActivity;
import testing.AppTest;
import testing.Pdfs;

public class ShopTest extends AppTest {

	/**
	 * Messages of every AlertDialog shown so far, oldest first; dialogs without a message are
	 * skipped.
	 */
	private static List<String> alerts() {
		List<String> messages = new ArrayList<String>();
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog && shadowOf((android.app.AlertDialog) d).getMessage() != null)
				messages.add(shadowOf((android.app.AlertDialog) d).getMessage().toString());
		return messages;
	}

	private SharedPreferences business() {
		return app.getSharedPreferences("BisinessHelper", 0);
	}

	@Test
	public void pagesComeOnFirstInstallNotOnASecondAndADailyBonusWhenNoneAreLeft() throws Exception {
		tutorialDone();
		MainActivity main = start(MainActivity.class, null);
		// A first install starts with Constants.FirstLoadCount pages.
		assertEquals(Constants.FirstLoadCount, BisinessHelper.get(main).getTotalShuffleCount());

		// Cleared preferences with isFirstInstall false look like a second install: no pages, the
		// doubleInstall alert, then the forReturn alert with the daily bonus.
		business().edit().clear().putBoolean("isFirstInstall", false).commit();
		newProcess();
		BisinessHelper helper = BisinessHelper.get(main);
		assertEquals(0, BisinessHelper.shuffleCount);
		assertTrue(alerts().get(alerts().size() - 2).startsWith(main.getString(R.string.doubleInstall)));
		assertTrue(alerts().get(alerts().size() - 1).startsWith(main.getString(R.string.forReturn)));
		assertEquals(Constants.DailyAddition, helper.getTotalShuffleCount());

		// One page is added and then one is spent, and the spend draws on the bonus.
		helper.incrementShuffleCount(1);
		helper.decrementShuffleCount();
		assertEquals("the bonus is spent first", Constants.DailyAddition - 1, BisinessHelper.dailyExtraShuffleCount);
		helper.decrementShuffleCount(1);

		int shown = alerts().size();
		// A second start on the same day shows no new alert.
		newProcess();
		helper = BisinessHelper.get(main);
		assertEquals("once a day", shown, alerts().size());
		assertEquals(Constants.DailyAddition - 2, helper.getTotalShuffleCount());
		// Spending exactly the remaining total empties it, and one more spend throws
		// ShuffleNotAvialebleException.
		for (int i = 0; i < Constants.DailyAddition - 2; i++)
			helper.decrementShuffleCount();
		try {
			helper.decrementShuffleCount();
			fail("no pages are left");
		} catch (ShuffleNotAvialebleException expected) {
		}
	}

	@Test
	public void eachNewShufflePageSpendsOneAndWithNoneLeftTheShopOpens() throws Exception {
		tutorialDone();
		File file = Pdfs.text(new File(app.getFilesDir(), "doc.pdf"), 3);
		PDFReaderAct act = start(PDFReaderAct.class, new Intent().putExtra("path", file.getPath()));
		int pages = BisinessHelper.get(act).getTotalShuffleCount();

		act.findViewById(com.radaee.reader.R.id.iv_mode).performClick();
		// Entering shuffle mode builds the page and charges one.
		waitFor(() -> act.velneNex.container.getChildCount() > 0 && !com.velnenex.dialog.ProgressDialogHelper.showed);
		assertEquals(pages - 1, BisinessHelper.get(act).getTotalShuffleCount());
		// Leaving and entering again on the same document page charges nothing.
		act.onBackPressed();
		act.findViewById(com.radaee.reader.R.id.iv_mode).performClick();
		assertEquals("the same page again is free", pages - 1, BisinessHelper.get(act).getTotalShuffleCount());

		idleFor(1500);
		// A leftward fling in shuffle mode moves to the next page and charges another.
		fling(act.velneNex, 250, 200, 50, 220);
		assertEquals(pages - 2, BisinessHelper.get(act).getTotalShuffleCount());
		waitFor(() -> act.velneNex.container.getChildCount() > 0 && !com.velnenex.dialog.ProgressDialogHelper.showed);

		// Spends everything, so the next page has nothing to pay with.
		BisinessHelper.get(act).decrementShuffleCount(pages);
		idleFor(1500);
		fling(act.velneNex, 250, 200, 50, 220);
		// The fling is refused: the document stays on page 1 and the no-pages dialog shows.
		assertEquals(1, act.getDocCurrentPage());
		assertEquals(act.getString(R.string.youHaveNoMoreSM), dialogText());
		// The neutral button opens the shop.
		latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		follow(BisinessViewerAct.class);

		// With none left the mode button keeps the normal view, and Back then leaves the reader.
		act.onBackPressed();
		// Moves the document to page 2, a page not yet paid for.
		act.OnPageClicked(2);
		act.findViewById(com.radaee.reader.R.id.iv_mode).performClick();
		assertEquals(act.getString(R.string.youHaveNoMoreSM), dialogText());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	private BisinessViewerAct shop() {
		BisinessViewerAct shop = start(BisinessViewerAct.class, null);
		idle();
		return shop;
	}

	@Test
	public void theShopShowsTheCountAndTheBuyPanelAndUnpaidPurchasesChangeNothing() {
		tutorialDone();
		BisinessViewerAct shop = shop();
		TextView count = shop.findViewById(R.id.tv_count);
		assertEquals(String.valueOf(Constants.FirstLoadCount), count.getText().toString());
		// The count shows the first-install total, in green.
		assertEquals(Color.GREEN, count.getCurrentTextColor());
		View screen = shop.getWindow().getDecorView();
		// Every shop button must fit inside the window: its bottom-right corner lies within the
		// decor view.
		for (int button : new int[] { R.id.buttonFill, R.id.buttonFacebook, R.id.buttonTwitter, R.id.buttonVK, R.id.buttonInst }) {
			int[] at = new int[2];
			shop.findViewById(button).getLocationInWindow(at);
			assertTrue("within the screen", at[1] + shop.findViewById(button).getHeight() <= screen.getHeight()
					&& at[0] + shop.findViewById(button).getWidth() <= screen.getWidth());
		}

		shop.findViewById(R.id.buttonFill).performClick();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.buyRelative).getVisibility());
		// Without a granted purchase, each buy ends as cancelled by the user and changes neither
		// the count nor the status.
		for (int button : new int[] { R.id.btn_premium, R.id.btn_10, R.id.btn_25, R.id.btn_1_month }) {
			shop.findViewById(button).performClick();
			idle();
			assertEquals(shop.getString(R.string.user_canceled), dialogText());
		}
		assertEquals(Constants.FirstLoadCount, BisinessHelper.get(shop).getTotalShuffleCount());
		assertEquals(Status.ORIGIN, BisinessHelper.nowAppStatus);

		// The first Back closes the buy panel and shows the residue panel; only the second Back
		// finishes the shop.
		shop.onBackPressed();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.residueRelative).getVisibility());
		assertFalse(shop.isFinishing());
		shop.onBackPressed();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void paidPurchasesAddPagesOrPremium() {
		tutorialDone();
		InAppHelper skus = new InAppHelper();
		BisinessViewerAct shop = shop();
		// Marks the SKU as paid, so the button's purchase completes.
		OpenIabHelper.grantPurchase(skus.SKU_10_SHUFFLE);
		shop.findViewById(R.id.btn_10).performClick();
		idle();
		// A 10-page purchase adds SKU_10_SHUFFLE_ADD to the first-install count.
		assertEquals(Constants.FirstLoadCount + skus.SKU_10_SHUFFLE_ADD, BisinessHelper.get(shop).getTotalShuffleCount());

		OpenIabHelper.grantPurchase(skus.SKU_PREMIUM_SHUFFLE);
		shop.findViewById(R.id.btn_premium).performClick();
		idle();
		assertEquals(Status.PREMIUM, BisinessHelper.nowAppStatus);
		MainActivity main = start(MainActivity.class, null);
		// With premium, the main screen shows the premium button and hides the page count and the
		// subscription button.
		assertEquals(View.VISIBLE, main.findViewById(com.evveza.android.free.R.id.btn_premium).getVisibility());
		assertEquals(View.GONE, main.findViewById(com.evveza.android.free.R.id.rl_pages).getVisibility());
		assertEquals(View.GONE, main.findViewById(com.evveza.android.free.R.id.btn_subscription).getVisibility());
	}

	@Test
	public void offlineTheButtonsSayThereIsNoInternet() {
		tutorialDone();
		// No active network.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		BisinessViewerAct shop = shop();
		shop.findViewById(R.id.btn_10).performClick();
		// The message is the error text followed by the no-internet text.
		assertEquals(shop.getString(R.string.error) + shop.getString(R.string.noInterner), dialogText());
	}

	@Test
	public void postFlagsAreKeptInParseAndAReinstallGivesNoSecondBonus() throws Exception {
		tutorialDone();
		// setup drives the shop to resumed; the test then waits for the helper's load to finish.
		ActivityController<BisinessViewerAct> screen = Robolectric.buildActivity(BisinessViewerAct.class).setup();
		waitFor(() -> business().getBoolean("isLoadComplete", false));
		BisinessHelper.get(screen.get()).postToSocialNetwork(SocialNetwotk.VK);
		// Pausing and resuming lets the helper save, and the test waits for the Parse store file
		// to appear.
		screen.pause().resume();
		File store = new File(app.getFilesDir(), "parse-store.json");
		waitFor(() -> store.exists());

		// Wiped preferences plus a restart stand for a reinstall; the post flags must come back
		// from the store.
		business().edit().clear().commit();
		newProcess();
		BisinessViewerAct again = start(BisinessViewerAct.class, null);
		waitFor(() -> business().getBoolean("isLoadComplete", false));
		// VK, posted before the reinstall, is no longer offered, while Twitter, never posted,
		// still is.
		assertFalse(BisinessHelper.get(again).isPostAvialable(SocialNetwotk.VK));
		assertTrue(BisinessHelper.get(again).isPostAvialable(SocialNetwotk.TWITTER));
		// The reinstall gets no pages and shows the doubleInstall alert.
		assertEquals(0, BisinessHelper.shuffleCount);
		assertTrue(alerts().get(alerts().size() - 1).startsWith(again.getString(R.string.doubleInstall)));
	}
}
