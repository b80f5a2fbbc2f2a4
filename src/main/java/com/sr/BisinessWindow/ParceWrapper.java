/*
 * Keeps four per-device social-network flags in step with a Parse "ShuffleInfo" object keyed by
 * the device's Android ID, with BisinessHelper holding the local copy. The "isLoadComplete"
 * preference orders the two methods: load only acts while it is false, and save only acts once it
 * is true. As a result, a device's stored record is read before it is ever written. Both methods
 * query in the background and only log a failed query.
 */
package com.sr.BisinessWindow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.BisinessHelper;
import com.sr.bisiness.Constants;
import com.sr.bisiness.SocialNetwotk;

import java.util.List;

public class ParceWrapper {
	
	public static void save(final Activity act){
		SharedPreferences sPref=act.getApplicationContext().getSharedPreferences("BisinessHelper", 0);
		// Until load has succeeded this returns without writing, so local values cannot replace a
		// stored record that has not been read yet.
		if(sPref.getBoolean("isLoadComplete", false)){
			ParseQuery<ParseObject> query = ParseQuery.getQuery("ShuffleInfo");
			query.whereEqualTo("Device_id", Settings.Secure.getString(act.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));
			Log.d("Parce", "Device_id = "+Settings.Secure.getString(act.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));
			query.findInBackground(new FindCallback<ParseObject>() {
			    public void done(List<ParseObject> scoreList, ParseException e) {
			        if (e == null) {
			        	Log.d("Parce", "Retrieved " + scoreList.size() + " scores");
			        	ParseObject object;
			        	// An empty result creates a new record tagged with the device ID.
			        	// Otherwise the first match is updated, and any further matches are
			        	// ignored.
			        	if(scoreList.size()==0){
			        		Log.d("Parce", "first time save");
			        		object=new ParseObject("ShuffleInfo");
			        		object.put("Device_id", Settings.Secure.getString(act.getApplicationContext().getContentResolver(),
									Settings.Secure.ANDROID_ID));
			        	}
			        	else{
			        		Log.d("Parce", "not first time save");
			        		object=scoreList.get(0);
			        	}
			        	object.put("tw", BisinessHelper.get(act).isPostAvialable(SocialNetwotk.TWITTER));
        				object.put("fb", BisinessHelper.get(act).isPostAvialable(SocialNetwotk.FACEBOOK));
        				object.put("vk", BisinessHelper.get(act).isPostAvialable(SocialNetwotk.VK));
        				object.put("inst", BisinessHelper.get(act).isPostAvialable(SocialNetwotk.INST));
        				// The write runs in the background and its outcome is not checked.
        				object.saveInBackground();
			        } 
			        else{
			            Log.d("Parce", "Error: " + e.getMessage());
			        }
			    
			    }
			});
		}
		else{
			Log.d("Parce", "Load is not compelete");
		}
	}
	
	public static void load(final Activity act){
		final SharedPreferences sPref=act.getApplicationContext().getSharedPreferences("BisinessHelper", 0);
		// Once a load has succeeded, every later call only logs, so the server is read at most
		// once per install.
		if(!sPref.getBoolean("isLoadComplete", false)){
			ParseQuery<ParseObject> query = ParseQuery.getQuery("ShuffleInfo");
			query.whereEqualTo("Device_id", Settings.Secure.getString(act.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));
			Log.d("Parce", "Device_id"+Settings.Secure.getString(act.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));
			query.findInBackground(new FindCallback<ParseObject>() {
			    public void done(List<ParseObject> scoreList, ParseException e) {
			        if (e == null) {
			        	Log.d("Parce", "Retrieved " + scoreList.size() + " scores");
			        	SharedPreferences.Editor ed=sPref.edit();
			        	// The flag is written only inside a successful callback. A failed query
			        	// leaves it false, so the next call to load tries again. An empty result
			        	// still sets it, which then enables save.
			        	ed.putBoolean("isLoadComplete", true);
						ed.commit();
			        	if(scoreList.size()!=0){
			        		Log.d("Parce", "Not first install");
			        		// A stored record means this device was seen before. If the
			        		// first-install bonus preference is true, the user is told and
			        		// Constants.FirstLoadCount is taken back from the shuffle count. The
			        		// preference is left unchanged here.
			        		if(sPref.getBoolean("isFirstInstallBonus", false)){
			        			AlertDialogHelper.alertDoubleInstall(act,Constants.FirstLoadCount);
			        			BisinessHelper.get(act).decrementShuffleCount(Constants.FirstLoadCount);
			        		}
			        		ParseObject object=scoreList.get(0);
			        		BisinessHelper.get(act).setPostAvialable(SocialNetwotk.FACEBOOK, object.getBoolean("fb"));
							BisinessHelper.get(act).setPostAvialable(SocialNetwotk.TWITTER, object.getBoolean("tw"));
							BisinessHelper.get(act).setPostAvialable(SocialNetwotk.VK, object.getBoolean("vk"));
							BisinessHelper.get(act).setPostAvialable(SocialNetwotk.INST, object.getBoolean("inst"));
			        		Log.d("Parce", "tw is "+scoreList.get(0).getBoolean("tw"));
			        		Log.d("Parce", "fb is "+scoreList.get(0).getBoolean("fb"));
			        		Log.d("Parce", "vk is "+scoreList.get(0).getBoolean("vk"));
			        		Log.d("Parce", "inst is "+scoreList.get(0).getBoolean("inst"));
			        	}
			        	else{
			        		Log.d("Parce", "Load first time complete");
			        	}	
				        ((BisinessViewerAct)act).updateAppStatus();
			        } 
			        else{
			            Log.d("Parce", "Error: " + e.getMessage());
			        }
			    
			    }
			});
		}
		else{
			Log.d("Parce", "Load is complete");
		}
		
	}
	
}
