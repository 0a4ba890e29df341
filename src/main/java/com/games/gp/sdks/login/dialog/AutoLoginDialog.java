/*
 * Shows a full-screen "logging in" dialog that the back key and outside taps cannot close. After
 * about a second it closes itself and calls allowLogin. The callback is stored before initUI runs
 * because initUI schedules the code that reads it. switchLogin is declared for implementers but is
 * not called here.
 */
package com.games.gp.sdks.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.games.gp.sdks.login.R;
import com.games.gp.sdks.utils.GlobalHelper;

public class AutoLoginDialog extends Dialog {

	private AutoLoginDialogCallback mCallback;

	public interface AutoLoginDialogCallback {
		void allowLogin();

		void switchLogin();
	}

	public AutoLoginDialog(Context context, String username, AutoLoginDialogCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mCallback = callback;
		setContentView(R.layout.gsdk_account_autologin);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.AnimTop);
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.gsdk_operator_suc_content)).setText("账号登录中...");
		findViewById(R.id.gsdk_operator_ltprevent_commit).setVisibility(View.GONE);

		// Runs after 1000 ms through GlobalHelper.waitForMillIs. dismiss comes before allowLogin,
		// so the callback sees the dialog already closed.
		GlobalHelper.waitForMillIs(new Runnable() {
			@Override
			public void run() {
				AutoLoginDialog.this.dismiss();
				mCallback.allowLogin();
			}
		}, 1000);
	}
}
