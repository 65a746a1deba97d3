/*
 * Adapts a Cocos2d-x Lua game to the IGameEngine lifecycle. Activity callbacks set up the engine,
 * watch connectivity and turn ACTION_VIEW intents into handler messages. Pay, event, action, login
 * and pay results are forwarded to the static LannoRiaPlatformLua bridge. Coordination runs
 * through PlatEX.mSequHandler, which receives ON_GAME_CHECK, ON_SDK_INIT, ON_GAME_LOGIN and
 * ON_JSP_PROTOCOL messages. The connectivity receiver lives from onActivityCreate until
 * onActivityDestroy, or until it has started platform init.
 */
package com.lannoria.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.view.ZenToast;
import com.lannoria.gamelib.ActivityCode;
import com.lannoria.gamelib.IGameEngine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.LannoRiaPlatformLua;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.quick.cocos2dx.lib.Cocos2dxActivity;
import org.quick.cocos2dx.lib.Cocos2dxHelper;

/**
 * lua版 实现
 */
public class LuaEngine implements IGameEngine {
	private Cocos2dxActivity mActivity;
	private BroadcastReceiver connectBroadcastReceiver;
	/**
	 * Cleared by the first broadcast, so the delivery right after registration never starts
	 * platform init; only a later connected broadcast can.
	 */
	private boolean isFirstTimeReceiver = true;

	public LuaEngine(Cocos2dxActivity activity) {
		this.mActivity = activity;
		// Constructing the engine records Lua as the active bridge in the shared PlatEX.GameEngine
		// field.
		PlatEX.GameEngine = PlatEX.LUA_JNI;
	}

	@Override
	public void onActivityCreate() {
		this.registerNetWorkReceiver();
		// The static bridge gets the activity as its context before initEngine runs.
		LannoRiaPlatformLua.mContext = mActivity;
		initEngine();

		// NOTE: 不要弹出联网toast
		ZGPlatform.getInstance().setShowNWToast(false);
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityResume() {
		// 解析数据
		Intent data = mActivity.getIntent();
		// Resume re-reads the same intent each time; getDataFromeJSP clears its data after
		// posting, so a URI is posted once across repeated resumes.
		this.getDataFromeJSP(data);
	}

	@Override
	public void onActivityRestart() {
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
		// 解析数据
		this.getDataFromeJSP(intent);
	}

	@Override
	public void onActivityDestroy() {
		this.unregisterNetWorkReceiver();

		Cocos2dxHelper.terminateProcess();
	}

	@Override
	public void initEngine() {
		ZenBaseInfo baseinfo = ZGPlatform.getInstance().getApp().getBaseInfo();

		// ON_GAME_CHECK is only queued here, before the layout and GL view are set up.
		PlatEX.mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_CHECK);

		mActivity.initWithLayout(R.id.content_frame);

		mActivity.getGLSurfaceView().requestFocus();
		PlatEX.setGLSurfaceView(mActivity.getGLSurfaceView());

		mActivity.initRes();

		// initialize Cocos2dxHelper
		Cocos2dxHelper.init(mActivity);

		// 新手路标上报
		if (baseinfo.isDebug()) {
			PlatEX.reportNewbieRoadmap(mActivity, "200|1", true);
		}
	}

	@Override
	public void enginePay(String payinfo) {
		LannoRiaPlatformLua.pay(payinfo);
	}

	@Override
	public void engineOnEvent(int key, String values) {
		LannoRiaPlatformLua.onEvent(key, values);
	}

	@Override
	public void engineAction(int key, String values) {
		LannoRiaPlatformLua.action(key, values);
	}

	private void registerNetWorkReceiver() {
		try {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			connectBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Init needs three things: a connection, a platform without default init, and
					// a broadcast after the first. Example: registered while online, the first
					// broadcast is skipped; after a drop and reconnect, the next connected
					// broadcast starts init. The receiver then unregisters itself, so init starts
					// at most once.
					if (AndroidUtils.isConnected(context)) {
						boolean initSdk = !ZGPlatform.getInstance().hasInitDefault()
								&& !isFirstTimeReceiver;
						if (initSdk) {
							initPlat();
							context.unregisterReceiver(connectBroadcastReceiver);
						}
					}
					// Cleared on every broadcast, connected or not.
					isFirstTimeReceiver = false;
				}
			};
			mActivity.registerReceiver(connectBroadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPlat() {
		PlatEX.reportNewbieRoadmap(mActivity, "200|0", true);
		PlatEX.reportGameDataOffline(mActivity);

		ZGPlatform.getInstance().init(mActivity, new IPlatformCallback() {
			@Override
			public void onFinished(String data) {
				// The shared handler hears ON_SDK_INIT only once the platform reports init done.
				PlatEX.mSequHandler.sendEmptyMessage(ActivityCode.ON_SDK_INIT);
			}

			@Override
			public void onError(ZenErrorCode errorCode, String data) {
			}
		});
		// Runs right after init returns, without waiting for onFinished.
		ZGPlatform.getInstance().initPlugin(mActivity);
	}

	@Override
	public void onLoginBack(int code, String args) {
		// Lua receives the login result before ON_GAME_LOGIN is queued.
		LannoRiaPlatformLua.onLoginBack(code, args);
		PlatEX.mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_LOGIN);
		ZGLog.v("tester", "执行了登陆成功，登陆游戏操作");
	}

	@Override
	public void onSwitchAccountBack(int code, String args) {
	}

	@Override
	public void onPayBack(int code, String args) {
		LannoRiaPlatformLua.onPayBack(code, args);
	}

	private void unregisterNetWorkReceiver() {
		if (null != connectBroadcastReceiver) {
			try {
				// The catch keeps an unregister failure from reaching onActivityDestroy, for
				// example after onReceive has already removed the receiver.
				mActivity.unregisterReceiver(connectBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getDialogResID() {
		return R.layout.cydt_lua_loading;
	}

	private void getDataFromeJSP(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				// Cleared before posting so a later resume reading the same intent finds no URI.
				intent.setData(null);
				Message msgDownload = PlatEX.mSequHandler.obtainMessage(
						ActivityCode.ON_JSP_PROTOCOL, uri.toString());
				PlatEX.mSequHandler.sendMessage(msgDownload);
			}
		}
	}

	@Override
	public void switchGame(String json) {
		// An isHost of 2 finishes the activity; any other value shows a toast. A missing or
		// non-integer isHost, or json that does not parse, shows the raw json.
		JSONObject obj = JSONUtils.string2JSON(json);
		try {
			if (obj.getInt("isHost") == 2) {
				mActivity.finish();
			} else {
				// not host
				ZenToast.showToast("isHost 参数错误");
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			ZenToast.showToast("参数错误： " + json);
		}
	}

	@Override
	public void startApkplugGame(String json) {
	}

	@Override
	public String checkDroidApkInstall(String json) {
		return null;
	}

	@Override
	public void installDroidApk(String json) {
	}

	@Override
	public int uninstallDroidApk(String json) {
		return 0;
	}

	@Override
	public void startGameModule(Context context, int gameId, String moduleName) {
	}

	@Override
	public void exitGameModule(Context context) {
	}

}
