/*
 * Adapts a Unity player activity to IGameEngine. Login, switch-account and pay results, and pay,
 * event and action calls, go straight to the static LannoRiaPlatformUnity bridge, and switchGame
 * finishes the activity on request. Startup happens in onActivityCreate, which lays out the
 * activity, hands the bridge its context and queues ON_GAME_CHECK then
 * ON_GAME_CHECK_UPDATE_CALLBACK on PlatEX.mSequHandler. Unlike the Lua engine, it watches no
 * connectivity and reads no ACTION_VIEW intents.
 */
package com.lannoria.basic;

import android.content.Context;
import android.content.Intent;

import com.lannoria.coco35.p365you.R;
import com.lannoria.common.view.ZenToast;
import com.lannoria.gamelib.ActivityCode;
import com.lannoria.gamelib.IGameEngine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.zengamelib.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity3dEngine implements IGameEngine { 
	private ZGUnityPlayerActivity mActivity;
	
	public Unity3dEngine(ZGUnityPlayerActivity activity) {
		mActivity = activity;
		// Records Unity as the active bridge in the shared PlatEX.GameEngine field, replacing any
		// earlier value.
		PlatEX.GameEngine = PlatEX.U3D_JNI;
	}
	
	@Override
	public void switchGame(String args){
		JSONObject obj = JSONUtils.string2JSON(args);
		try {
			// An isHost of 2 finishes the activity; other values show a toast. A missing or
			// non-integer isHost, or args that do not parse, show the raw args.
			if (obj.getInt("isHost") == 2) {
				mActivity.finish();
			} else {
				// not host
				ZenToast.showToast("isHost 参数错误");
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			ZenToast.showToast("参数错误： "+args);
		}
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityResume() {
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
	public void onActivityCreate() {
		this.mActivity.initWithLayout(R.id.content_frame);

		// Set before initEngine so the bridge has the activity before either queued message is
		// handled.
		LannoRiaPlatformUnity.mContext = mActivity;
		initEngine();

		// Queued after initEngine's ON_GAME_CHECK on the same handler, so the two are delivered in
		// that order; this message carries a null obj.
		PlatEX.mSequHandler.sendMessage(PlatEX.mSequHandler.obtainMessage(ActivityCode.ON_GAME_CHECK_UPDATE_CALLBACK, null));
	}

	@Override
	public void initEngine() {
		PlatEX.mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_CHECK);
	}

	@Override
	public void engineOnEvent(int key, String values) {
		LannoRiaPlatformUnity.onEvent(key, values);
	}

	@Override
	public void enginePay(String payinfo) {
		LannoRiaPlatformUnity.pay(payinfo);
	}
	
	@Override
	public void engineAction(int key, String values) {
		LannoRiaPlatformUnity.action(key, values);
	}

	@Override
	public void onLoginBack(int code, String args) {
		LannoRiaPlatformUnity.onLoginBack(code, args);
	}

	@Override
	public void onSwitchAccountBack(int code, String args) {
		// Unlike the Lua engine, account switches are forwarded to the bridge.
		LannoRiaPlatformUnity.onSwitchAccountBack(code, args);
	}

	@Override
	public void onPayBack(int code, String args) {
		LannoRiaPlatformUnity.onPayBack(code, args);
	}

	@Override
	public int getDialogResID() {
		return R.layout.cydt_loading;
	}

	@Override
	public void startApkplugGame(String json) {
	}

	@Override
	public String checkDroidApkInstall(String json) {
		// Plugin APK and game-module calls do nothing here; the check returns null and uninstall
		// returns 0.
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
