/*
 * Offers Facebook and Google login buttons and a close button in a full-screen dialog that the
 * back key and outside taps cannot dismiss. Each button gets a platform from LoginManager and
 * hands it the wrapped callback. Every result passes through one filter before it reaches the
 * caller, whether a platform sends it or it is built here. Results built here are tagged
 * LoginPlat.NULL, for cancel and for unsupported platforms.
 */
package com.games.gp.sdks.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

public class LLoginDialog extends Dialog {

	private Action<LoginResultMsg> mCallback;

	public LLoginDialog(Context context, final Action<LoginResultMsg> callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// The filter drops a non-success result from a real platform so the dialog stays open for
		// another try. Google with FAIL never reaches the caller. NULL with FAIL is forwarded but
		// the dialog stays open. Any SUCCESS is forwarded and then closes the dialog. The caller's
		// callback may be null.
		mCallback = new Action<LoginResultMsg>() {
			@Override
			public void onResult(LoginResultMsg value) {
				if ((value.mPlat != LoginPlat.NULL && value.status != LoginStatus.SUCCESS)) {
					// 渠道登录失败时不向外回调
					Logger.i("渠道登录失败 返回不回调");
					return;
				}

				if (callback != null) {
					callback.onResult(value);
				}

				if (value.status == LoginStatus.SUCCESS) {
					dismiss();
				}
			}
		};
		setContentView(R.layout.gsdk_account_login_selecte);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initUI();
	}

	private void initUI() {

		View mFacebook = findViewById(R.id.gsdk_login_facebook);
		View mGoogle = findViewById(R.id.gsdk_login_google);
		View imgclose = findViewById(R.id.gsdk_login_close);

		mFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFacebookLogin();
			}
		});

		mGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGoogleLogin();
			}
		});

		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCancelLogin();
			}
		});

	}

	private void doFacebookLogin() {
		doLogin(LoginManager.getImpl(LoginPlat.Facebook));
	}

	private void doGoogleLogin() {
		doLogin(LoginManager.getImpl(LoginPlat.Google));
	}

	private void doCancelLogin() {
		LoginResultMsg result = new LoginResultMsg(LoginPlat.NULL);
		result.status = LoginStatus.CANCEL;
		// CANCEL tagged NULL passes the filter to the caller. dismiss is called here because the
		// filter closes the dialog only on SUCCESS.
		mCallback.onResult(result);
		dismiss();
	}

	private void doLogin(ILogin plat) {
		// canLogin is checked against the current activity. When it is false, a FAIL result with
		// message 不支持 reaches the caller and the dialog stays open.
		if (plat.canLogin(GlobalHelper.getmCurrentActivity())) {
			plat.doLogin(GlobalHelper.getmCurrentActivity(), mCallback);
		} else {
			LoginResultMsg result = new LoginResultMsg(LoginPlat.NULL);
			result.status = LoginStatus.FAIL;
			result.message = "不支持";
			mCallback.onResult(result);
		}
	}
}
