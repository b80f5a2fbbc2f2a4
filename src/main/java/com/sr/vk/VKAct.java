/*
 * Shows a VK repost screen whose post button starts VK authorization with wall access; the posting
 * itself happens in VKListner once the SDK hands it a new token. onCreate builds the top panel,
 * logs the app's signing certificate fingerprints and initializes the SDK with that listener. The
 * resume, destroy and activity-result callbacks are passed on to VKUIHelper so the SDK can run its
 * login screens. The share dialog callbacks do nothing.
 */
package com.sr.vk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalix.StartStopHelper;
import com.evveza.bisinesswindow.R;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.util.VKUtil;

public class VKAct extends Activity implements VKShareDialog.VKShareDialogListener {
	private VKListner vkListner;
	private View backButton;
	private ImageView socialNetIcon;
	private TextView socialNetName;

	@Override
	protected void onStart() {
		super.onStart();
		StartStopHelper.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		StartStopHelper.stop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StartStopHelper.pause(this);
	}

	// Oauth settings
	private static final String[] sMyScope = new String[] { VKScope.WALL };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartStopHelper.create(this);
		setContentView(R.layout.repost);

		configTopPanel();

		// Logs each fingerprint under the tag VK, one entry per log line.
		String[] fingerprints = VKUtil.getCertificateFingerprint(this,
				this.getPackageName());
		for (int i = 0; i < fingerprints.length; i++) {
			Log.d("VK", fingerprints[i]);
		}

		View launchOauth = findViewById(R.id.btn_post);
		launchOauth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VKSdk.authorize(sMyScope);
			}
		});

		// The listener keeps this activity so it can show its toasts and dialogs, and the SDK
		// calls it once authorize succeeds.
		vkListner = new VKListner(this);
		VKSdk.initialize(vkListner, "YOUR_VK_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StartStopHelper.resume(this);
		VKUIHelper.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VKUIHelper.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish the authorization started by VKSdk.authorize;
		// without it, no token reaches the listener.
		VKUIHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onVkShareComplete(int postId) {
	}

	@Override
	public void onVkShareCancel() {
	}

	public void configTopPanel() {
		backButton = findViewById(R.id.iv_back);
		socialNetIcon = (ImageView) findViewById(R.id.iv_social);
		socialNetName = (TextView) findViewById(R.id.tv_label);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		socialNetIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.vk_icon));
		socialNetName.setText("Vkontakte");
	}
}
