/*
 * Keeps the user's shuffle allowance and app status in a private preferences file and mirrors them
 * in static fields that other code reads directly. Setup runs once per process through the
 * singleton, and its order matters: the experiment group is fixed first because it can change
 * Constants, then the status and regular count are loaded, and the daily bonus is worked out last
 * because it depends on both. Spending takes daily bonus shuffles before regular ones, and each
 * social post can add a bonus once per network.
 */
package com.sr.bisiness;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.util.Log;

import com.ixdalix.SimpleEventHelper;
import com.evveza.managermonetization.R;
import com.sr.DialogWrapper.AlertDialogHelper;

/**
 * BIsinessHelper was strore datas
 * about shuffle count
 * post status
 * application status
 *
 */
public class BisinessHelper {
	//** Singletone */
	private static BisinessHelper _sharedBisinessHelper;
	private Activity _act;
	/**
	 * Only the first call's activity is kept; later calls ignore their argument, and that first
	 * activity is used for every dialog and resource lookup.
	 */
	public static BisinessHelper get(Activity act){
		if(_sharedBisinessHelper == null){
			_sharedBisinessHelper = new BisinessHelper(act);
		}
		return _sharedBisinessHelper;
	}
	private BisinessHelper(Activity act){
		_act = act;
		init(act);
	}
	
	private SharedPreferences sPref;
	public static Status nowAppStatus;

	public static int shuffleCount;
	/**Daily bonus shuffles, granted once a day 
	 * while the regular shuffle count is exhausted */
	public static int dailyExtraShuffleCount;
	private void init(Activity act) {
		sPref = act.getApplicationContext().getSharedPreferences("BisinessHelper", Context.MODE_PRIVATE);
		ABTesting.DefinitionGroup(sPref);
		nowAppStatus = getAppStatus();
		shuffleCount = getShuffleCount();
		dailyExtraShuffleCount = getDailyExtraShuffleCount();
	}
	
	private int getDailyExtraShuffleCount() {
		int dailyShuffleCount = 0;
		// Whole days since the epoch by integer division, so 86,400,000 ms gives day 1 and the day
		// changes at UTC midnight.
		int nowDay = millisToDay(System.currentTimeMillis());
		int savedDayAddition = sPref.getInt("savedAdditionDay", 0);

		// A bonus is granted only in ORIGIN status with no regular shuffles left, and at most once
		// per day. For example, with saved day 19000, current day 19001 and shuffleCount 0, it
		// stores 19001 and grants DailyAddition shuffles with a dialog.
		if(nowAppStatus==Status.ORIGIN && shuffleCount==0 && nowDay > savedDayAddition){
			Editor ed = sPref.edit();
			ed.putInt("savedAdditionDay", nowDay);
			ed.commit();
			Resources res = _act.getResources();
			String aMessage = res.getString(R.string.forReturn);
			aMessage+= " " + Constants.DailyAddition + " " + res.getString(R.string.pagesInShuffle);
			AlertDialogHelper.alertMessage(_act, aMessage);
			dailyShuffleCount = Constants.DailyAddition;
		}
		
		// On the same day the unspent bonus is restored. In every other case the value stays 0 and
		// is saved, so the previous day's leftover bonus is dropped.
		if(nowAppStatus==Status.ORIGIN && shuffleCount==0 && nowDay == savedDayAddition)
			dailyShuffleCount = sPref.getInt("dailyShuffleCount", 0);

		saveDailyShuffleCount(dailyShuffleCount);
		return dailyShuffleCount;
	}
	/**helpful fun for getting day from milliseconds */
	private int millisToDay(long millis){return (int) (millis/(1000*60*60*24));}
	private Status getAppStatus() {
		int aStatus = sPref.getInt("nowAppStatus",0);
		// The stored int is used as an index into Status.values(); with nothing saved, index 0
		// picks the first constant.
		return Status.values()[aStatus];
	}
	private boolean isFirstLoad() {
		boolean aFirstLoad = sPref.getBoolean("FirstLoad", true);
		if(aFirstLoad){
			Editor ed = sPref.edit();
			ed.putBoolean("FirstLoad", false);
			ed.commit();
		}
		return aFirstLoad;
	}
	private int getShuffleCount() {
		int aShuffleCount = 0;
		boolean aFLoad1 = isFirstLoad();
		boolean aFLoad2 = true;
		if(aFLoad1) aFLoad2 = isFirstInstall();
		// FirstLoadCount is granted only when both the first-load and first-install flags still
		// hold their defaults; otherwise the stored count, or 0, is used.
		if(aFLoad1 && aFLoad2)aShuffleCount = Constants.FirstLoadCount;
		else aShuffleCount = sPref.getInt("shuffleCount", 0);
		saveShuffleCount(aShuffleCount);
		return aShuffleCount;
	}
	private boolean isFirstInstall() {
		Boolean aFirstInstall = sPref.getBoolean("isFirstInstall", true);
		if(aFirstInstall){
			Editor ed = sPref.edit();
			ed.putBoolean("isFirstInstall", false);
			ed.putBoolean("isFirstInstallBonus", true);
			ed.commit();
		}else{
			// Reached when this is the first load but the install flag was already cleared, so the
			// user is told the install bonus is not granted again.
			AlertDialogHelper.alertDoubleInstall(_act, Constants.FirstLoadCount);
		}
		return aFirstInstall;
	}
	private void saveShuffleCount(int aShuffleCount) {
		Editor ed = sPref.edit();
		ed.putInt("shuffleCount", aShuffleCount);
		ed.commit();
	}
	private void saveDailyShuffleCount(int aDailyShuffleCount){
		Editor ed = sPref.edit();
		ed.putInt("dailyShuffleCount", aDailyShuffleCount);
		ed.commit();
	}
	private void saveShuffleCount() {saveShuffleCount(shuffleCount);}
	public void incrementShuffleCount(int count){
		shuffleCount+=count;
		saveShuffleCount();
	}
	/**decrement if shuffle mod avialable and return true, else throw ShuffleNotAvialebleException*/
	public boolean decrementShuffleCount() throws ShuffleNotAvialebleException {
		boolean avialableNowMod = true;
		// Outside ORIGIN status shuffles are unlimited: the method returns true and spends
		// nothing.
		if(nowAppStatus!=Status.ORIGIN){
			// not limited outside the origin status
		}else if(dailyExtraShuffleCount+shuffleCount<1){
			avialableNowMod = false;
		}else{
			avialableNowMod = true;
			decrementShuffleCount(1);
		}
		if(!avialableNowMod) throw new ShuffleNotAvialebleException();
		return avialableNowMod;
	}
	/**decrement the count of shuffle if it's avialable */
	public void decrementShuffleCount(int count){
		// Bonus shuffles are spent first. For example, with 2 bonus shuffles and count 5, the
		// bonus drops to 0 and 3 are taken from shuffleCount; if shuffleCount was 1 it would reach
		// -2 and is clamped to 0.
		if(dailyExtraShuffleCount>0){
			if(dailyExtraShuffleCount>=count){
				dailyExtraShuffleCount-=count;
				count=0;
			}else{
				count-=dailyExtraShuffleCount;
				dailyExtraShuffleCount=0;
			}
		}
		shuffleCount-=count;
		shuffleCount = shuffleCount>=0?shuffleCount:0;
		Log.d("monetize", "Decrement Shuffle Count. Now Shuffle count=" + shuffleCount);
		saveShuffleCount();
		saveDailyShuffleCount(dailyExtraShuffleCount);
	}
	public void setAppStatus(Status newStatus) {
		nowAppStatus = newStatus;
		Editor ed = sPref.edit();
		ed.putInt("nowAppStatus", nowAppStatus.getValue());
		ed.commit();
	}
	public boolean isPostAvialable(SocialNetwotk snt){
		// The key is the enum name plus a suffix, such as "VKPostAvialable". It defaults to true,
		// so each network grants its bonus once until the flag is set back to true.
		return sPref.getBoolean(snt + "PostAvialable", true);
	}
	
	public void setPostAvialable(SocialNetwotk snt, boolean status){
		Editor ed = sPref.edit();
		ed.putBoolean(snt+"PostAvialable", status);
		ed.commit();
	}
	/**
	 * call this when user click on post button. Don't care if he past or isn't post*/
	public void postToSocialNetwork(SocialNetwotk snt) {
		// The bonus depends on the flag, but the flag is cleared and the event is sent on every
		// call, whether or not a post happened.
		if(isPostAvialable(snt)){
			incrementShuffleCount(Constants.SocialAddition);
		}
		Editor ed = sPref.edit();
		ed.putBoolean(snt + "PostAvialable",false);
		ed.commit();
		SimpleEventHelper.sendEvent("social","PostTo"+snt,null,null);
	}
	/**Return total shuffle count (extra and simple shuffle mod count*/
	public int getTotalShuffleCount() { 	return dailyExtraShuffleCount + shuffleCount;	}
}
