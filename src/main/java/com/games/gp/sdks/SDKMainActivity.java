/*
 * Hosts the Unity player and wires the game's SDK helpers into the Android activity lifecycle.
 * onCreate installs a process-wide IConnect callback in GlobalHelper, but only if none is set yet.
 * It then records itself as the current activity, starts a home-key watcher, registers the
 * Facebook result listener and starts delayed event reporting, log flushing and an update check.
 * Pause and resume are passed on to AppBundleHelper and ModuleManager. Activity results go to a
 * listener list that other code can extend, and permission outcomes go to the Unity object
 * SDKLinkUI as messages.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.pay.PayChecker;
import com.games.gp.sdks.pay.PayLogManager;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.ui.utils.NetChecker;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ModuleManager;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;
import com.joym.sdk.heart.HeartManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKMainActivity extends UnityPlayerActivity {
	
	/**
	 * Static flag set outside this class; onResume reports it once as JoinFBGrop/Back and then
	 * clears it.
	 */
	public static boolean isJumpToFBGroup = false;
	/**
	 * Assigned in onCreate to the latest instance; onRequestPermissionsResult uses it for its
	 * storage check.
	 */
	public static SDKMainActivity mainAct = null;
	
	/**
	 * Created while the activity is being constructed, so the one-second delay in onCreate runs
	 * its task on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installed only when none exists, so a recreated activity keeps the first IConnect
		// instance.
		if (GlobalHelper.getConnectImpl() == null) {
			GlobalHelper.setConnectImpl(new IConnect() {
				
				@Override
				public String getRemoteStringParam(String key, String def) {
					return FirebaseHelper.getRemoteStringParam(key, def);
				}
				
				@Override
				public void onRegResult(boolean isSuccess) {
					NetChecker.SendRegResult(isSuccess);
					// Install tracking runs on both outcomes. On success the reg and success
					// events are both reported; on failure only reg_fail is.
					AppLog.installTracking();
					if (isSuccess) {
						FacebookHelper.sendCompletedRegistrationEvent();
						AppLog.reportSDKEvents("_loginEvent","reg");
						AppLog.reportSDKEvents("_loginEvent","success");
						FirebaseHelper.appendUID();
					}else {
						AppLog.reportSDKEvents("_loginEvent","reg_fail");
					}
				}
				
				@Override
				public void onLoginResult(boolean isSuccess) {
					NetChecker.SendLoginResult(isSuccess);
					AppLog.installTracking();
					if (isSuccess) {
						AppLog.reportSDKEvents("_loginEvent","success");
						FirebaseHelper.appendUID();
					}else {
						AppLog.reportSDKEvents("_loginEvent","fail");
					}
				}

				@Override
				public void onGotPacksList(String content) {
					try {
						final JSONObject obj = new JSONObject(content);
						JSONObject dataJson = obj.optJSONObject("param");
						if (dataJson != null) {
							int sys_events = 0;
							if (dataJson.has("sys_events")) {
								sys_events = dataJson.getInt("sys_events");
								// Persisted under sys_events_send only when the key is present.
								DataCenter.SetIntToSp("sys_events_send", sys_events);
							}

							if (dataJson.has("heartRate")) {
								int level = dataJson.getInt("heartRate");
								// Needs GlobalHelper to hold a current activity, which onCreate
								// sets.
								HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(),level);
							}

							if (dataJson.has("disableAdLog")) {
								int value = dataJson.getInt("disableAdLog");
								// Only the value 1 disables logging; any other number sets
								// isSendLog to true.
								Constants.isSendLog = value != 1;
							}
						}

						JSONArray eventsJsonArray = obj.optJSONArray("events");


						if (eventsJsonArray != null) {
							GameEventsSwichManager.setEventSwitchs(eventsJsonArray);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

        // Set before DoInit and before the delayed task, which reads the activity back through
        // GlobalHelper.
        mainAct = this;
        GlobalHelper.setCurrentActivity(this);
		
		DoInit();
		
		// The Facebook listener may be null. When present it is added straight to the list,
		// without the duplicate check in addActivityResultListener.
		OnResultListener cb = FacebookHelper.RegisterActivityResultListener(this);
		if (cb != null) {
			mActivityResultCallbacks.add(cb);
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// After 1000 ms the event work moves off the main thread. FirstLogin is sent only
				// when isFirstGame is true, ReLogin is sent every time, and ReLoginV2 is sent only
				// for app id 160065.
				ThreadPool.getThreadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						DataCenter.setFirstEnter();
						if (DataCenter.isFirstGame()) {
							FirebaseEventsHelper.SendEvent("FirstLogin", "");
							if (Utils.isInstallFB()) {
								FirebaseEventsHelper.SendEvent("fb_IsInstall", "");
							}
						}
						FirebaseEventsHelper.SendEvent("ReLogin", "");
						int appId = Utils.getAppId(GlobalHelper.getmCurrentActivity());
						if (160065 == appId) {
							FirebaseEventsHelper.SendEvent("ReLoginV2", "");
						}
					}
				});
			}
		}, 1000);

		FacebookHelper.sendAppActivatedEvent();
		// PayLogManager is flushed on a pool thread, while PayChecker.flushLogs runs right here on
		// the calling thread.
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				PayLogManager.flush(true);
			}
		});
		PayChecker.flushLogs(true);
		FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// Runs once the remote-config wait reports, whatever the Boolean result is.
				FirebaseHelper.checkUpdate();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("Unity", "onRequestPermissionsResult: " + PermissionUtils.hasReadStoragePermission(mainAct));
		// Sent after any permission request while read-storage permission is missing, not only
		// after storage requests.
		if (!PermissionUtils.hasReadStoragePermission(mainAct)) {
			UnityHelper.UnitySendMessage("SDKLinkUI", "RefuseStoragePermission", "");
		}
		if (permissions != null && permissions.length > 0) {
			JSONObject obj = new JSONObject();
			// Builds a map from each permission to its result, for example
			// {"android.permission.CAMERA":0}. grantResults is read by the same index, so it must
			// be at least as long as permissions.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int result = grantResults[i];
				if(result != PackageManager.PERMISSION_GRANTED && !PermissionUtils.shouldShowRequestPermissionRationale(this, permission)) {
					// A denied permission whose rationale should not be shown is reported as -2,
					// so a "never ask again" denial can be told apart from an ordinary one.
					result = -2;//秒拒，二次不再询问
				}
				try {
					obj.put(permission, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			UnityHelper.UnitySendMessage("SDKLinkUI", "onRequestPermissionsResult", obj.toString());
		}
	}

	
	/**
	 * Both a home press and a long home press flush LogCache, so cached logs are written when the
	 * user leaves by the home key.
	 */
	private void DoInit() {
		HomeWatcher homeWatcher = new HomeWatcher(this);    
		homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {    
		    @Override    
		    public void onHomePressed() { 
		    	LogCache.flush();
		    }    
		    @Override    
		    public void onHomeLongPressed() {
		    	LogCache.flush();
		    }
		});  
		homeWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppBundleHelper.onPause();
		ModuleManager.onPause(this);
		Log.i("Unity", "onPause");
		// Flushing on every pause covers exits that HomeWatcher does not see.
		LogCache.flush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppBundleHelper.onResume();
		ModuleManager.onResume(this);

		if (isJumpToFBGroup) {
			FirebaseEventsHelper.SendEvent("JoinFBGrop", "Back");
		}
		// Cleared on every resume, so the JoinFBGrop event fires at most once per set.
		isJumpToFBGroup = false;
	}

	private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<OnResultListener>();
	public void addActivityResultListener(OnResultListener callback) {
		Logger.e("addActivityResultListener  >>" + callback);
		// contains compares with equals, so an equal listener is never added twice.
		if (mActivityResultCallbacks.contains(callback)) {
			return;
		}
		Logger.e("addActivityResultListener success");
		mActivityResultCallbacks.add(callback);
	}
	
	public void removeActivityResultListener(OnResultListener callback) {
		Logger.e("removeActivityResultListener  >>" + callback);
		// Removing a listener that is not registered leaves the list unchanged.
		mActivityResultCallbacks.remove(callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every registered listener gets the result with success true; a copy of the list is walked,
		// so listeners added or removed during dispatch take effect from the next result.
		if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
			ActivityResultData resultData = new ActivityResultData();
			resultData.requestCode = requestCode;
			resultData.resultCode = resultCode;
			resultData.intent = data;
			
			for (OnResultListener listener : new ArrayList<OnResultListener>(mActivityResultCallbacks)) {
				if (listener != null) {
					listener.OnResult(true, resultData);
				}
			}
		}
		// LEventsManager and the superclass always get the result, even when no listener is
		// registered.
		LEventsManager.sendOnActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setContentView(View view) {
		// fitNotch may wrap the view for screen cutouts; when it returns null, the original view
		// is used as the root.
		View newRoot = ScreenManager.fitNotch(this, view);
		if (newRoot == null) {
			newRoot = view;
		}
		super.setContentView(newRoot);
	}
}
