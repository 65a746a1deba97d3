/*
 * Application entry that sets the sub-game id list, initializes the plugin SDK in
 * attachBaseContext and onCreate, and starts the voice SDK when the base info names one.
 */
package com.lannoria.basic;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.gamelib.GameApp;
import com.lannoria.plugin.sdk.ThirdSdkDroidPlugin;
import com.lannoria.plugin.sdk.ThirdSdkVoice;
import com.zengamelib.utils.AndroidUtils;

/** App子游戏入口*/
public class SubGameApp extends GameApp {

	@Override
	public void onCreate() {
		// Assigned before super.onCreate() so the inherited field already holds the ids while the
		// base onCreate runs.
		subGameId = "31063,30003,31050";
		super.onCreate();

		// 获取当前进程名
		String processName = AndroidUtils.getProcessName(this, android.os.Process.myPid());

		// 初始化插件sdk
		ThirdSdkDroidPlugin thirdSdkDroidPlugin = new ThirdSdkDroidPlugin();
		thirdSdkDroidPlugin.initApp(this);

		// 插件进程中稍作等待
		if (processName.contains("PluginP0")) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			// Voice init runs only for a non-empty voice setting; any exception is swallowed so
			// startup continues.
			if (!TextUtils.isEmpty(this.getBaseInfo().getVoice())) {
				ThirdSdkVoice voice = new ThirdSdkVoice();
				// 语音sdk初始化
				voice.init(this);
			}
		} catch (Exception e) { }
	}

	@Override
	protected void attachBaseContext(Context base) {
		//注册多进程插件所需要的
		ThirdSdkDroidPlugin thirdSdkDroidPlugin = new ThirdSdkDroidPlugin();
		thirdSdkDroidPlugin.attachBaseContext(base);
		super.attachBaseContext(base);
	}
}
