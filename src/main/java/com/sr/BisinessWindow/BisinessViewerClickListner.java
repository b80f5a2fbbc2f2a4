/*
 * Routes clicks from the business viewer's buttons by view id. The fill button opens the purchase
 * panel without any connection check. Every click, including fill, then goes through
 * InternetConnection, which shows an alert when there is no network and skips the rest. Purchases
 * go to InAppHelper with 10 or 25 shuffles, premium or a one-month subscription. Social buttons
 * share through the activity's Facebook wrapper or open the Twitter, VK or Instagram activity.
 */
package com.sr.BisinessWindow;

import android.content.Intent;
import android.view.View;

import com.evveza.bisinesswindow.R;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.SocialNetwotk;
import com.sr.inApp.InAppHelper;
import com.sr.instagram.InstagramSubscriptionAct;
import com.sr.twitter.AndroidTwitterGoogleApiJavaClientActivity;
import com.sr.vk.VKAct;

public class BisinessViewerClickListner implements View.OnClickListener
	{
		private InAppHelper _inAppHelper;
		private BisinessViewerAct _act;

		public BisinessViewerClickListner(BisinessViewerAct act, InAppHelper inAppHelper)
		{
			this._inAppHelper = inAppHelper;
			this._act = act;
		}

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.buttonFill)
				_act.showBuyView();
			
			// Because this check follows the fill branch, tapping fill while offline opens the
			// panel and also shows the no-connection alert.
			if( InternetConnection.isNetworkAvailable(_act) )
			{
			
				if (v.getId() == R.id.btn_premium)
					_inAppHelper.onPremiumBuy();
	
				if (v.getId() == R.id.btn_10)
					_inAppHelper.onBuyShuffle(10);
	
				if (v.getId() == R.id.btn_25)
					_inAppHelper.onBuyShuffle(25);
	
				if (v.getId() == R.id.btn_1_month)
					_inAppHelper.onSubscriptionBuy();
	
				// Availability is checked again here because a listener attached on an earlier
				// resume is never removed from a button whose network later became unavailable.
				if (v.getId() == R.id.buttonFacebook && BisinessHelper.get(_act).isPostAvialable(SocialNetwotk.FACEBOOK))
					_act.facebook.share();
	
				if (v.getId() == R.id.buttonTwitter && BisinessHelper.get(_act).isPostAvialable(SocialNetwotk.TWITTER))
				{
					Intent intent = new Intent(_act, AndroidTwitterGoogleApiJavaClientActivity.class);
					_act.startActivity(intent);
				}
	
				if (v.getId() == R.id.buttonVK && BisinessHelper.get(_act).isPostAvialable(SocialNetwotk.VK))
				{
					Intent intent = new Intent(_act, VKAct.class);
					_act.startActivity(intent);
				}	
				
				if (v.getId() == R.id.buttonInst && BisinessHelper.get(_act).isPostAvialable(SocialNetwotk.INST))
				{
					Intent intent = new Intent(_act, InstagramSubscriptionAct.class);
					_act.startActivity(intent);
				}
			}
		}
	}
