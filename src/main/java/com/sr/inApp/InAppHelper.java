/*
 * Runs in-app billing through OpenIabHelper: init maps the four product ids for Google Play,
 * starts billing setup, and builds the purchase and consume listeners that the buy methods later
 * hand to the store. When setup finishes, an inventory query restores premium or subscription
 * status and consumes any page pack the user already owns. Page packs are credited only after a
 * successful consume, while premium and subscription purchases set the app status at once through
 * BisinessHelper. init must run before any buy method, because it sets the activity, resources,
 * helper and purchase listener those methods use, and the buy methods refuse to start until setup
 * has reported success.
 */
package com.sr.inApp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.ixdalix.SimpleEventHelper;
import com.evveza.bisinesswindow.R;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Status;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class InAppHelper
{
	/**
	 * Created in init and used by every purchase, consume and inventory call below.
	 */
	public OpenIabHelper mHelper;
	
	/**
	 * The same request code is passed to all three launch flows, so the flows are not told apart
	 * by it.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase flow
	
	public final String SKU_ONE_MOUNTH = "com.evveza.one_month_subs_1";
	public final String SKU_10_SHUFFLE = "com.evveza.10shuffle_1";
	public final String SKU_25_SHUFFLE = "com.evveza.25shuffle_2";
	public final String SKU_PREMIUM_SHUFFLE = "com.evveza.premium_shuffle";
	/**
	 * Pages credited after a successful consume: SKU_10_SHUFFLE adds 30 and SKU_25_SHUFFLE adds
	 * 100, so the amounts differ from the numbers in the ids.
	 */
	public final int SKU_10_SHUFFLE_ADD = 30;
	public final int SKU_25_SHUFFLE_ADD = 100;
	
	/**
	 * Only the Google Play key is registered in init; the other two keys are not referenced in
	 * this class.
	 */
	public final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public final String YANDEX_KEY = "YOUR_YANDEX_PUBLIC_KEY";
	public final String OPEN_KEY = "YOUR_OPEN_STORE_PUBLIC_KEY";
	
	
	/**
	 * Static, so every instance shares the activity from the most recent init call; alerts,
	 * toasts, status writes and purchase flows all run against it.
	 */
	protected static Activity _act;
	/**
	 * Referrer source attached to purchase analytics events; init replaces it with the stored
	 * value or the same default.
	 */
	public String Source = "Don't know";
	private Resources res;
	/**
	 * Three states: null while setup is still running, false after it failed, and true after it
	 * succeeded. The buy methods test null first, so the two failure messages stay distinct.
	 */
	private Boolean setupDone = null;
	public void init(Activity act)
	{
		Source = getSourceFromData(act);		
		_act = act;
		res = _act.getResources();
		
		// The SkuManager instance is shared, so mapping the same ids again raises
		// IllegalArgumentException; the catch logs this as a repeat and lets setup continue.
		try
		{
			SkuManager.getInstance()
			.mapSku(SKU_ONE_MOUNTH, OpenIabHelper.NAME_GOOGLE, SKU_ONE_MOUNTH)
			.mapSku(SKU_10_SHUFFLE, OpenIabHelper.NAME_GOOGLE, SKU_10_SHUFFLE)
			.mapSku(SKU_25_SHUFFLE, OpenIabHelper.NAME_GOOGLE, SKU_25_SHUFFLE)
			.mapSku(SKU_PREMIUM_SHUFFLE, OpenIabHelper.NAME_GOOGLE, SKU_PREMIUM_SHUFFLE);
		}
		catch (IllegalArgumentException exc)
		{
			Log.d("inapp", "SKU already init");
			exc.printStackTrace();
		}
		
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
		.addStoreKey(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);
		
		mHelper = new OpenIabHelper(_act, builder.build());
		Log.d("inapp", "Starting setup.");
		// Setup is asynchronous, so setupDone stays null until this callback runs, and the
		// inventory query starts only on success.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				Log.d("inapp", "Starting finished.");
				if (!result.isSuccess())
				{
					setupDone = false;
					complain(res.getString(R.string.problemSetiing));
				}
				else
				{
					Log.d("inapp", "Setup successful. Querying inventory.");
					
					setupDone = true;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
		
		// Built here rather than at declaration, so this listener exists only after init has run.
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			{
				Log.d("inapp", "Purchase finished: " + result + ", purchase: " + purchase);
				Log.d("inapp", result.getMessage());
				// A cancel is recognised by the text "User canceled" inside the result message
				// together with a null purchase, and it shows the cancel alert instead of the
				// error path.
				if (result.getMessage().indexOf("User canceled") != -1 && purchase == null)
				{
					SimpleEventHelper.sendEvent("inApp", "FailedInAPP_UserCanceled", null, null);
					alert(res.getString(R.string.user_canceled));
					return;
				}
				else if (result.isFailure() && purchase == null)
				{
					complain(res.getString(R.string.errorPur));
					return;
				}
				else
					Log.d("inapp", "Purchase successful.");
				
				// Page packs are not credited here; they are consumed first and then credited in
				// mConsumeFinishedListener once consumption succeeds.
				if (purchase.getSku().equals(SKU_10_SHUFFLE))
				{
					Log.d("inapp", "Purchase is SKU_10_SHUFFLE. Starting shuffle consumption.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				else if (purchase.getSku().equals(SKU_25_SHUFFLE))
				{
					Log.d("inapp", "Purchase is SKU_25_SHUFFLE. Starting shuffle consumption.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				else if (purchase.getSku().equals(SKU_PREMIUM_SHUFFLE))
				{
					SimpleEventHelper.sendEvent("inApp", "Buy Premium", "Source", Source);
					Log.d("inapp", "Purchase is premium upgrade. Congratulating user.");
					alert(res.getString(R.string.tnxForPremium));

					// Premium and subscription are not consumed; the status is set right away, and
					// the inventory query sets it again on the next setup.
					BisinessHelper.get(_act).setAppStatus(Status.PREMIUM);
				}
				else if (purchase.getSku().equals(SKU_ONE_MOUNTH))
				{
					SimpleEventHelper.sendEvent("inApp", "Buy Subscription", "Source", Source);
					// bought the subscription
					Log.d("inapp", "Infinite gas subscription purchased.");
					alert(res.getString(R.string.tnxForSubs));
					
					BisinessHelper.get(_act).setAppStatus(Status.SUBSCRIBE);
				}
				
                // Receipt fields are logged for every SKU that reaches this point, including the
                // consumables.
                String receiptData = purchase.getOriginalJson();
                String receiptSignature = purchase.getSignature();
                String storeName = purchase.getAppstoreName();
                Log.d("inapp", "purchase receiptData:" + receiptData + " receiptSignature: " + receiptSignature + " storeName: " + storeName);
				
			}
		};
		
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
		{
			public void onConsumeFinished(Purchase purchase, IabResult result)
			{
				Log.d("inapp", "Consumption finished. Purchase: " + purchase + ", result: " + result);
				
				// A failed consume credits nothing and only logs; the inventory query on a later
				// setup consumes any page pack still listed as owned.
				if (result.isSuccess())
				{
					// successfully consumed, so we credit the bought shuffle pages
					if (purchase.getSku().equals(SKU_10_SHUFFLE))
					{
						SimpleEventHelper.sendEvent("inApp", "Buy 30 Shuffle Pages", "Source", Source);
						// For example, buying SKU_10_SHUFFLE adds SKU_10_SHUFFLE_ADD, that is 30
						// pages, to the shuffle count.
						BisinessHelper.get(_act).incrementShuffleCount(SKU_10_SHUFFLE_ADD);
						
						Log.d("inapp", "Purchase is SKU_10_SHUFFLE. Starting shuffle consumption.");
						alert(res.getString(R.string.tnxForBuy) + " " + res.getString(R.string.tenpages));
						
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}
					else if (purchase.getSku().equals(SKU_25_SHUFFLE))
					{
						SimpleEventHelper.sendEvent("inApp", "Buy 100 Shuffle Pages", "Source", Source);
						BisinessHelper.get(_act).incrementShuffleCount(SKU_25_SHUFFLE_ADD);
						
						Log.d("inapp", "Purchase is SKU_25_SHUFFLE. Starting shuffle consumption.");
						alert(res.getString(R.string.tnxForBuy) + " " + res.getString(R.string.tvfivepages));
						
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}
					Log.d("inapp", "Consumption successful. Provisioning.");
				}
				Log.d("inapp", "End consumption flow.");
			}
		};
	}
	
	private String getSourceFromData(Activity act)
	{
		// Mode 0 is MODE_PRIVATE; when no source was stored, the default "Don't know" matches the
		// field's initial value.
		SharedPreferences info = act.getSharedPreferences("ReffererInfo", 0);
		return info.getString("source", "Don't know");
	}
	
	
	public void onSubscriptionBuy()
	{
		SimpleEventHelper.sendEvent("inApp", "Click buy Subscription", null, null);
		// All three buy methods use the same guard order: first setup not yet finished, then setup
		// failed.
		if (setupDone == null)
		{
			complain(res.getString(R.string.setupIsNotComplete));
			return;
		}
		else if(!setupDone)
		{
			complain(res.getString(R.string.setupFailed));
			return;
		}
		// Subscriptions get an extra check that the store supports them; one-time purchases skip
		// this check.
		if (!mHelper.subscriptionsSupported())
		{
			complain(res.getString(R.string.subNotSupport));
			return;
		}
		String payload = "";
		
		Log.d("inapp", "Launching purchase flow for infinite gas subscription.");
		// The result of this flow arrives in mPurchaseFinishedListener, which sets
		// Status.SUBSCRIBE for this SKU.
		mHelper.launchSubscriptionPurchaseFlow(_act, SKU_ONE_MOUNTH, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}
	/**
	 * Handle upgrade to premium
	 */
	public void onPremiumBuy()
	{
		Log.d("inapp", "Upgrade button clicked; launching purchase flow for upgrade.");
		SimpleEventHelper.sendEvent("inApp", "Click buy Premium", null, null);
		if (setupDone == null)
		{
			complain(res.getString(R.string.setupIsNotComplete));
			return;
		}
		else if(!setupDone)
		{
			complain(res.getString(R.string.setupFailed));
			return;
		}
		String payload = "";
		
		mHelper.launchPurchaseFlow(_act, SKU_PREMIUM_SHUFFLE, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}
	
	public void onBuyShuffle(int i_shuffleCount)
	{
		Log.d("inapp", "Buy gas button clicked.");
		SimpleEventHelper.sendEvent("inApp", "Click buy " + i_shuffleCount + " shuffles", null, null);
		if (setupDone == null)
		{
			complain(res.getString(R.string.setupIsNotComplete));
			return;
		}
		else if(!setupDone)
		{
			complain(res.getString(R.string.setupFailed));
			return;
		}

		Log.d("inapp", "Launching purchase flow for shuffle.");
		String payload = "";
		// Only a count of 10 selects the small pack; any other count, such as 25 or 0, launches
		// SKU_25_SHUFFLE.
		if (i_shuffleCount == 10)
		{
			mHelper.launchPurchaseFlow(_act, SKU_10_SHUFFLE, RC_REQUEST, 
					mPurchaseFinishedListener, payload);
		}
		else
		{
			mHelper.launchPurchaseFlow(_act, SKU_25_SHUFFLE, RC_REQUEST, 
					mPurchaseFinishedListener, payload);
		}
	}
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new GotInventoryFinishedListener();
	
	/**
	 * An inner class, so it can reach the helper, resources and activity of the enclosing
	 * instance; it runs once for each successful setup.
	 */
	class GotInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			Log.d("inapp", "Query inventory finished.");
			
			// Is it a failure?
			if (result.isFailure())
			{
				complain(res.getString(R.string.failedQuery));
				return;
			}
			
			Log.d("inapp", "Query inventory was successful.");
			
			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */
			
			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM_SHUFFLE);
			// Premium is checked before the subscription, so an owner of both ends with
			// Status.SUBSCRIBE, which is written later.
			boolean mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			Log.d("inapp", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			if (mIsPremium)
				BisinessHelper.get(_act).setAppStatus(Status.PREMIUM);
			
			// Do we have the subscription?
			Purchase infiniteGasPurchase = inventory.getPurchase(SKU_ONE_MOUNTH);
			boolean mSubscribedToOneMounth = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));
			if (mSubscribedToOneMounth)
				BisinessHelper.get(_act).setAppStatus(Status.SUBSCRIBE);
			Log.d("inapp", "User " + (mSubscribedToOneMounth ? "HAS" : "DOES NOT HAVE") + " infinite subscription.");
			
			// Check for shuffle delivery -- if we own 10 shuffle, we should consume it
			// right away
			Purchase shuffle10Purchase = inventory.getPurchase(SKU_10_SHUFFLE);
			// At most one page pack is consumed per query: the 10 pack comes first, and the 25
			// pack is checked only when no 10 pack passes.
			if (shuffle10Purchase != null && verifyDeveloperPayload(shuffle10Purchase))
			{
				Log.d("inapp", "We have 10 shuffle. Consuming it.");
				
				mHelper.consumeAsync(inventory.getPurchase(SKU_10_SHUFFLE), mConsumeFinishedListener);
				return;
			}
			else
			{
				// Check for shuffle delivery -- if we own 25 shuffle, we should consume it
				// right away
				Purchase shuffle25Purchase = inventory.getPurchase(SKU_25_SHUFFLE);
				if (shuffle25Purchase != null && verifyDeveloperPayload(shuffle25Purchase))
				{
					Log.d("inapp", "We have 25 shuffle. Consuming it.");
					mHelper.consumeAsync(inventory.getPurchase(SKU_25_SHUFFLE), mConsumeFinishedListener);
					return;
				}
			}
			
			Log.d("inapp", "Initial inventory query finished; enabling main UI.");
		}
	}
	
	/**
	 * When hasAmazonClasses() is true, only a short toast is shown and no event is sent; otherwise
	 * an event is sent and an alert follows.
	 */
	void complain(String message)
	{
		Log.e("inapp", "**** TrivialDrive Error: " + message);
		
		if (AmazonAppstore.hasAmazonClasses())
			Toast.makeText(_act, "Welcome back!", Toast.LENGTH_SHORT).show();
		else
		{
			// Only the setup-not-complete text gets its own event; every other message, including
			// query and purchase errors, is reported as FailedInAPP_SetupFailed.
			if (message.equals(res.getString(R.string.setupIsNotComplete)))
				SimpleEventHelper.sendEvent("inApp", "FailedInAPP_SetupNotComplete", null, null);
			else
				SimpleEventHelper.sendEvent("inApp", "FailedInAPP_SetupFailed", null, null);
			
			// The alert text joins the error prefix, the message and the try-later suffix with no
			// spaces added.
			alert(res.getString(R.string.error) + message + res.getString(R.string.tryLater));
		}
	}
	void alert(String message)
	{
		// Every dialog in this class goes through AlertDialogHelper on the shared static activity.
		AlertDialogHelper.alertMessage(_act, message);
	}
	
	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p)
	{
		// The payload is only logged and the method returns true for any purchase, so every owned
		// purchase found in the inventory passes.
		String payload = p.getDeveloperPayload();
		
		Log.d("inapp", "payload: " + payload);
		
		return true;
	}
}
