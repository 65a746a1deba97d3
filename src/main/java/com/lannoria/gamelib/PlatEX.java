/*
 * Static bridge between the game engine and the platform SDK: every engine entry takes a Context
 * and a string (usually JSON) and returns either a string or nothing, reaching device queries,
 * payment, login, analytics, reporting, ads, sharing and module-game features. Results go back in
 * two ways: as direct string returns, where booleans are encoded as "1"/"0" by convertStr, or as
 * later calls into sGameEngine (engineOnEvent, onPayBack, onLoginBack, onSwitchAccountBack). UI
 * work is posted with AndroidUtils.runOnMainThread, and app-level steps are posted as Messages to
 * mFuncHandler or mSequHandler, so both handlers and sGameEngine must be assigned before the
 * entries that use them are called. Shared static state includes the platform singletons taken at
 * class load, the GameEngine selector that picks the pay-error branch, newLoginOrSwitchAccount,
 * which picks how login results are reported, and exitTime for the double-press exit.
 */
package com.lannoria.gamelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.common.view.WebViewCallback;
import com.lannoria.common.view.ZenToast;
import com.lannoria.common.view.ZenWebDialog;
import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.gamelib.cocos2dxplugin.ModuleAgent;
import com.lannoria.gamelib.function.battery.BatteryReceiver;
import com.lannoria.gamelib.function.custom.CustomActivity;
import com.lannoria.gamelib.function.localPush.LocalPushAgent;
import com.lannoria.gamelib.function.phoneip.ZGGetPhoneIP;
import com.lannoria.gamelib.function.shake.IOpenShakeCallback;
import com.lannoria.gamelib.function.shake.Shake;
import com.lannoria.gamelib.function.signalStrength.IGetsignalStrengthCallBack;
import com.lannoria.gamelib.function.signalStrength.ZGSignalStrength;
import com.lannoria.gamelib.utils.AvatarHelper;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.CheckControl;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.platform.pay.LannoRiaPay;
import com.lannoria.plugin.model.share.ZenShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IRealName;
import com.lannoria.plugin.sdk.IThirdPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdPlugin;
import com.lannoria.plugin.sdk.ThirdSdkAdPluginV2;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.sdk.ThirdSdkScanCrossing;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BasePrefsUtils;
import com.zengamelib.utils.BaseUtils;
import com.zengamelib.utils.FileUtils;
import com.zengamelib.utils.JSONUtils;
import com.zengamelib.utils.ResUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.plugin.model.GameModule;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * @description 接口层
  */
public class PlatEX {
	/**
	 * Target for function-level messages: fit-XY web view show/remove, video calls, game switching
	 * and starting an apk plugin game. It is null until assigned from outside this class, and
	 * every sendMessage on it runs without a null check.
	 */
	public static Handler mFuncHandler;
	/**
	 * Target for sequence messages such as game init, login, device token, update-check callback
	 * and logo close. Like mFuncHandler, it must be assigned before any entry that posts to it
	 * runs.
	 */
	public static Handler mSequHandler;
	/**
	 * Captured once by the static initializer, so every entry shares the same ZGPlatform singleton
	 * and the same ZGApp.
	 */
	public static ZGPlatform mPlatform;
	public static ZGApp mApp;
	/**
	 * Needed only by onEventCheckCallback, which queues module-check results on the GL thread;
	 * while this is null, those results are dropped without being sent.
	 */
	public static GLSurfaceView glSurfaceView;
	/**
	 * Receiver of every asynchronous result in this class. Some callers null-check it and others
	 * call it directly, so it should be set before payment, login or ad callbacks can fire.
	 */
	public static IGameEngine sGameEngine;
	
	private static final String TAG = "ZENGAMELIB";
	/**
	 * Result codes passed to the engine callbacks. CANCELED is used when the SDK reports a user
	 * cancel, and SWITCH_ACCOUNT_CANCELED is dropped by onNewLoginBack in the legacy login path.
	 */
	public static final int FAILED                  = 0;
    public static final int SUCCEED                 = 1;
    public static final int CANCELED                = 2;
    public static final int SWITCH_ACCOUNT_CANCELED = 3;

    /**
     * PLUGIN_GAME shares the value 2 with U3D_JNI, so the pay error branch that tests GameEngine
     * == PLUGIN_GAME is taken whenever GameEngine holds 2.
     */
    public static final int HOST_GAME               = 1;
    public static final int PLUGIN_GAME             = 2;
    
    /**
     * Engine kinds held in GameEngine. The pay error handling switches on them, and newPay passes
     * GameEngine into newPayByJNI as its type.
     */
    public static final int COCOS_35_JNI = 1;
    public static final int U3D_JNI = 2;
    public static final int COCOS_JNI = 3;
    public static final int LUA_JNI = 4;
    public static final int COCOS_313_JNI = 5;
    public static final int ZEN_H5_GAME = 6;
    public static final int APK_PLUGIN = 7;
    
    /**
     * Chooses the branch in pay()'s onError and, through newPay, whether goodsid is rewritten as a
     * string on success; it stays 0 until assigned, and 0 matches none of the branches.
     */
    public static int GameEngine;
    
    /**
     * Last avatar directory set by gotoImageCapture or gotoImagePick, kept so code that handles
     * the camera or gallery result can find where to store the image.
     */
    public static String mDirPath;
    
    /**
     * Read only through isMusicDisabled, which reports its inverse as "1"/"0".
     */
    public static boolean mMusicEnabled = true;
    /**
     * Holds the most recent Shake so closeShake can stop it; each openShake replaces the
     * reference, so closeShake only reaches the latest instance.
     */
    private static Shake shake;
    
    static {
    	// Runs at class load, so ZGPlatform.getInstance() must already work at the first touch of
    	// PlatEX; mApp is read from it once and not refreshed.
    	mPlatform = ZGPlatform.getInstance();
    	mApp = mPlatform.getApp();
    }
    
    /**
     * describe	设置gl surface view
     */
    public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
    	PlatEX.glSurfaceView = glSurfaceView;
    }
    
    /**
     * describe	获取IMEI
     */
    public static String getImei(Context context, String param) {
    	// param is ignored here and in most getters; the (Context, String) shape is shared by
    	// every engine entry so they can all be called the same way.
    	return AndroidUtils.getImei(context);
    }
    
    /**
     * describe	获取运营商名称
     */
    public static String getCarrier(Context context, String param){
    	return AndroidUtils.getCarrier(context);
    }
    
    /**
     * describe	获取Android系统版本号
     */
    public static String getOSVersion(Context context, String param) {
    	// SDK_INT is appended to the literal, giving for example "android29" on API level 29.
    	return "android" + android.os.Build.VERSION.SDK_INT;
    }
    
    /**
     * describe	获取设备型号
     */
    public static String getDeviceName(Context context, String param) {
    	return android.os.Build.MODEL;
    }
    
    public static String getDeviceMemory(Context context, String param) {
    	// Returns {"totalMemory":…,"availMemory":…}; if a put fails, the exception is printed and
    	// whatever was already added is still returned.
    	JSONObject json = new JSONObject();
		try {
			json.put("totalMemory", AndroidUtils.getTotalMemory(context));
			json.put("availMemory", AndroidUtils.getAvailMemory(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return json.toString();
    }
    
    public static void sendDeviceToken(String deviceToken) {
    	// The token travels as the Message obj with ON_GAME_TOKEN, so the handler sees it in
    	// posting order relative to the other sequence messages.
    	mSequHandler.sendMessage(mSequHandler.obtainMessage(ActivityCode.ON_GAME_TOKEN, deviceToken));
    }
    
    /**
     * describe	获取屏幕分辨率
     */
    public static String getDisplayMetrics(Context context, String param) {
    	// The size comes from the resources' current metrics, so it follows the present
    	// orientation; for example, 1080 by 2340 pixels gives "1080x2340".
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
    }
    
    public static String getPackageName(Context context, String param) {
    	return context.getApplicationContext().getPackageName();
    }
    
    /**
     * describe	可用存储空间大小
     */
    public static String getStorageAvailableBytes(Context context, String param){
        // param is the path whose file system is measured, not an ignored argument as in the other
        // getters.
        return String.valueOf(AndroidUtils.getFreeBytes(param));
    }
    
    /**
     * describe	获取当前时间
     */
    public static String getTime(Context context, String param) {
    	return String.valueOf(System.currentTimeMillis());
    }
    
    public static String getFormatTime(Context context, String param) {
    	// Only the time of day is formatted, in the default locale's medium style; no date part is
    	// included.
    	return DateFormat.getTimeInstance().format(new Date());
    }
    
    /**
     * describe	获取当前语言
     */
    public static String getDisplayLanguage(Context context, String param) {
    	return Locale.getDefault().getDisplayLanguage();
    }
    
    /**
     * describe	跳转到短信
     */
    public static void gotoMMS(Context context, String param) {
    	AndroidUtils.gotoMMS(context, param);
    }
    
    /**
     * describe	拨打电话
     */
    public static void gotoDial(final Context context, final String param) {
    	// Without a network the method shows a toast on the main thread and returns, so no dialer
    	// or dialog is opened.
    	boolean trans_net = AndroidUtils.isConnected(context);
        if(!trans_net){  
	        AndroidUtils.runOnMainThread(new Runnable() {
	
	    		@Override
	    		public void run() {
	    			Toast.makeText(context, "当前网络不可用，请先登录游戏", Toast.LENGTH_SHORT).show();
	    		}
	    	});
        	return;
        }
    	
		AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// With no logged-in user it dials at once; with a user it first shows a
				// non-cancellable dialog showing the user id and a row that starts the dial.
				if((ZGPlatform.getInstance().getApp().getUserInfo())==null)
					AndroidUtils.gotoDial(context, param);
				else{
					final String id=ZGPlatform.getInstance().getApp().getUserInfo().getUserId();
					// show() comes before window.setContentView because an AlertDialog installs
					// its own layout when first shown, which would replace a layout set earlier.
					final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
					mAlertDialog.setCanceledOnTouchOutside(false);
					mAlertDialog.setCancelable(false);
					mAlertDialog.show();
					Window window = mAlertDialog.getWindow();
					// Immersive full-screen flags are applied to the dialog's decor view so
					// showing it does not bring back the system bars over the game.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						window.getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
					// The layout and the view ids are resolved by name through ResUtils, so these
					// resource names must exist in the host package or findViewById returns null.
					window.setContentView(ResUtils.getLayout(context, "cy_kefu_dial_layout"));
					ImageView mImageClose=(ImageView) window.findViewById(ResUtils.getViewId(context, "kefu_dial_closeBtn"));
					mImageClose.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
						}
					});
					TextView mTxtId=(TextView) window.findViewById(ResUtils.getViewId(context, "kefu_dial_id"));
					// An empty id leaves the layout's default text in place instead of showing
					// "ID:" followed by nothing.
					if(!TextUtils.isEmpty(id)){
						mTxtId.setText("ID:    "+id);
					}
					LinearLayout mLaydial=(LinearLayout) window.findViewById(ResUtils.getViewId(context, "kefu_dial_payLayout"));
					mLaydial.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Dial first, then dismiss, so the dialog does not stay behind the
							// dialer.
							AndroidUtils.gotoDial(context, param);
							mAlertDialog.dismiss();
						}
					});
				}
			}
		});
    }
    
    /**
     * describe	打开浏览器
     */
    public static void gotoBrowser(Context context, String param) {
    	AndroidUtils.gotoBrowser(context, param);
    }
    
    /**
     * describe	拍照
     * @param 	param 存储路径
     */
    public static void gotoImageCapture(Context context, String param) {
    	// The directory is recorded in mDirPath and AvatarHelper before the camera starts so the
    	// result handling can place the photo; the capture goes to avatar_capture.jpg under
    	// PathManager's external path, and the result comes back with REQUEST_IMAGE_CAPTURE.
    	mDirPath = param;
    	AvatarHelper.setAvatarDirPath(param);
    	AndroidUtils.gotoImageCapture((Activity) context, PathManager.getInstance().getExternalFile("avatar_capture.jpg"), ActivityCode.REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Expects {"photoType":n,"path":dir}: 0 opens the camera like gotoImageCapture, 1 opens the
     * gallery with REQUEST_IMAGE_PICK, and other values do nothing. An empty path skips
     * everything, including the recording of the directory.
     */
    public static void gotoImagePick(Context context, String param) {
		try {
			JSONObject jsonObject = new JSONObject(param);
			int photoType = jsonObject.optInt("photoType");
			String photoDir = jsonObject.optString("path");
			if (!TextUtils.isEmpty(photoDir)) {
				mDirPath = photoDir;
				AvatarHelper.setAvatarDirPath(photoDir);
				
				if (photoType == 0) {
					AndroidUtils.gotoImageCapture((Activity) context, PathManager.getInstance().getExternalFile("avatar_capture.jpg"), ActivityCode.REQUEST_IMAGE_CAPTURE);
				} else if (photoType == 1) {
					AndroidUtils.gotoImagePick((Activity) context, ActivityCode.REQUEST_IMAGE_PICK);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * describe	网络是否连接
     */
    public static String isConnected(Context context, String param){
    	// Unlike the other checks, this returns "connected" or null instead of "1"/"0".
    	if(AndroidUtils.isConnected(context)){
    		return "connected";
    	}
    	return null;
    }
    
    public static String isWifiConnected(Context context, String param){
    	return convertStr(AndroidUtils.isWifiConnected(context));
    }
    
    /**
     * describe	获取网络类型
     */
    public static String getNetworkTypeName(Context context, String param) {
    	return AndroidUtils.getNetworkTypeName(context);
    }
    
    /**
     * describe	震动设备
     */
    public static void vibrate(Context context, String param){
    	// The default is 500 ms; an empty or non-numeric param keeps that default because the
    	// parse exception is swallowed.
    	long time = 500;
    	if (!TextUtils.isEmpty(param)) {
    		try {
    			time = Long.parseLong(param);
			} catch (Exception e) {
			}
		}
        AndroidUtils.vibrate(context, time);
    }
    
    /**
     * describe	是否震动
     */
    public static String isVibrate(Context context, String param){
		// Returns "1" when the ringer is in normal or vibrate mode and "0" when it is silent or
		// the audio service is unavailable.
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (manager != null){
    		if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
    			return convertStr(true);
    		else if (manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
    			return convertStr(true);
    		else
    			return convertStr(false);
    	}
    	else
    		return convertStr(false);
    }
    
    /**
     * describe	显示Toast
     */
    public static void showToast(Context context, String param){
    	ZenToast.showToast(param);
    }
    
    public static void setPrimaryClip(Context context, String param){
    	AndroidUtils.setPrimaryClip(context, param);
    	// The copied text is whatever the engine sent; the confirmation toast text is fixed.
    	ZenToast.showToast("号码已复制成功");
    }
    
    /**
     * A param that does not parse posts REMOVE_FITXY_WEBVIEW with a null obj; a valid JSON posts
     * SHOW_FITXY_WEBVIEW with the object itself, after its "url" has had the common request
     * parameters and "&embedded=1" appended.
     */
    public static void showFitXYWeb(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		int what = ActivityCode.REMOVE_FITXY_WEBVIEW;
		if (jsonObject != null) {
			what = ActivityCode.SHOW_FITXY_WEBVIEW;
		}
		final RequestApi requestApi = new RequestApi();
		if (jsonObject != null) {
			String url = jsonObject.optString("url");
			if (!TextUtils.isEmpty(url)) {
				try {
					url = requestApi.append(url) + "&embedded=1";
					jsonObject.putOpt("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		mFuncHandler.sendMessage(mFuncHandler.obtainMessage(what, jsonObject));
    }
    
    public static void showWebDialog(Context context, String param) {
    	// An empty param shows nothing; otherwise the dialog is built on the main thread with the
    	// common parameters plus "&backFlag=1" added to the url.
    	if (!TextUtils.isEmpty(param)) {
			AndroidUtils.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					final RequestApi requestApi = new RequestApi();
					String url = requestApi.append(param);
					url += "&backFlag=1";
					ZGLog.i("ACTION", "show web url = " + url);
					final Dialog mWebDialog=showWebDialog(context, url, new WebViewCallback() {
						
						@Override
						public void pay(String goodsJson, IPlatformCallback callback) {
							// The page's pay callback is stored under key 35 before the engine
							// starts the payment; the pay and newPay completion handlers later
							// look up key 35, answer the page once and remove the entry.
							DevDefine.addWebViewCallback(35, callback);
							if (sGameEngine != null) {
								sGameEngine.enginePay(goodsJson);
							}
						}
						
						@Override
						public void onEvent(int id, String msg, IPlatformCallback callback) {
							// Events from the page are only forwarded; the callback given with
							// them is not stored.
							if (sGameEngine != null) {
								sGameEngine.engineOnEvent(id, msg);
							}
						}
						
						@Override
						public void action(int id, String msg, IPlatformCallback callback) {
							// The callback is stored under the action id so a later engine
							// response for that id can be routed back to the page.
							DevDefine.addWebViewCallback(id, callback);
							if (sGameEngine != null) {
								sGameEngine.engineAction(id, msg);
							}
						}
					});
					
					if(url.contains("/activity/mobile/activity")) {
						mWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
					}
				}
			});
		}
    }
    
    /**
     * Builds the ZenWebDialog, shows it at once and returns it so the caller can attach listeners.
     */
    private static ZenWebDialog showWebDialog(Context context, String url, WebViewCallback webViewCallback) {
		final ZenWebDialog webDialog = new ZenWebDialog(context, url, webViewCallback);
		webDialog.show();
		return webDialog;
	}
    
    /**
     * "0" lets the screen turn off again, "1" keeps it on, and any other number does nothing; the
     * text is parsed with Integer.parseInt, so a non-numeric param throws NumberFormatException.
     */
    public static void setScreenOn(Context context,String param){
    	if(!TextUtils.isEmpty(param)){
    	 if(Integer.parseInt(param)==0)
    	 AndroidUtils.cleanBright(context);
    	 else if(Integer.parseInt(param)==1)
    	 AndroidUtils.keepBright(context);
    	}
    }
    
    /**
     * describe	获取用户信息
     */
    public static String getUserInfo(Context context, String param) {
    	// Returns the user JSON cached in DevDefine by the login flow; it is whatever was last
    	// stored there, or its initial value before any login.
    	return DevDefine.mUserJson;
    }
    
    /**
     * describe	获取渠道
     */
    public static String getChannel(Context context, String param) {
    	// getBaseInfo never returns null, so before the app is ready this reads from an empty
    	// default ZenBaseInfo.
    	return getBaseInfo().getChannel();
    }
    
    /**
     * describe	获取apk版本号
     */
    public static String getApkVersion(Context context, String param) {
    	return String.valueOf(AndroidUtils.getVersionCode(context));
    }
    
    public static String getGameVersion(Context context, String param) {
    	return String.valueOf(getBaseInfo().getGameVersion());
    }
    
    public static String getApkVersionName(Context context, String param) {
    	return AndroidUtils.getVersionName(context);
    }
    
    public static String getSdkVersion(Context context, String param) {
    	return String.valueOf(getBaseInfo().getSdkVersion());
    }
    
    /**
     * Collects the third-party pay, cell-location and common parameters into one Uri.Builder, adds
     * subGameId when the GameApp has one, and returns the query without its leading "?", e.g.
     * "?a=1&b=2" becomes "a=1&b=2". The application context must be a GameApp for the cast to
     * succeed.
     */
    public static String getCommonUrlParams(Context context, String param) {
    	Uri.Builder builder = new Uri.Builder();
    	RequestApi requestApi = new RequestApi();
		requestApi.append3rdPaySDK(builder);
		requestApi.appendGSMCellLocationInfo(builder);
		requestApi.append(builder);
		
		GameApp mGameApp = (GameApp) context.getApplicationContext();
		if (!TextUtils.isEmpty(mGameApp.getSubGameId())) {
			builder.appendQueryParameter("subGameId", mGameApp.getSubGameId());
		}
		
		String params = builder.toString();
		if (!TextUtils.isEmpty(params) && params.startsWith("?")) {
			params = params.substring(1, params.length());
		}
    	return params;
    }
    
    /**
     * Returns "ALI_PAY" only when the pay-support list contains that name, the wallet package
     * named here is installed and the optional AliTimeUtils.recomAliPay(Context) returns true; any
     * other case, including the class being absent so reflection throws, gives "".
     */
    public static String getPayRecom(Context context, String param) {
    	String payRecom = "";
    	String paySupport = getBaseInfo().getPaySupport();
    	if (!TextUtils.isEmpty(paySupport)) {
    		String aliPayPropName = "ALI_PAY";
			String aliPackName = "com.eg.android.AlipayGphone";
			boolean aliPaySupport = paySupport.contains(aliPayPropName);
			if (aliPaySupport && AndroidUtils.isApkInstalled(context, aliPackName)) {
				boolean recomAliPay = false;
				try {
					String className = "com.lannoria.alipay.AliTimeUtils";
					Class<?> clazz = Class.forName(className);
					Method method = clazz.getMethod("recomAliPay", Context.class);
					Object result = method.invoke(null, context);
					if (result != null) {
						recomAliPay = (Boolean) result;
					} else {
						recomAliPay = false;
					}
				 } catch(Exception e) {
					 e.printStackTrace();
				 }
				if (recomAliPay) {
					payRecom = aliPayPropName;
				}
			}
    	}
    	return payRecom;
    }
    
    public static String getPaySupport(Context context, String param) {
    	return getBaseInfo().getPaySupport();
    }
    
    /**
     * The check switch defaults to 3 when no switch info exists. With channel list {"A","B"}, own
     * type "C" and default pay "D": case 0 gives "SMS_D", case 1 "A,B,C,SMS_D", case 2 "A,B,C",
     * case 3 "SHOP_D", and any other value gives "".
     */
    public static String supportPayList(Context context, String param){
    	SDKSwitchInfo switchInfo=mApp.getSDKSwitch();
    	StringBuilder payList=new StringBuilder();
    	int checkSwitch=3;
    	if(switchInfo!=null){
    		checkSwitch=switchInfo.getCheckSwitch();
    	}
    	
    	String[] pay_list=ZGPlatform.getInstance().getChannelSupportPayType();
    	String pay_own=ZGPlatform.getInstance().getChannelOwnPayType();
    	switch (checkSwitch) {
		case 0:
			payList.append("SMS_"+getBaseInfo().getPayDefault());
			break;
		case 1:
			if(pay_list!=null&&pay_list.length>0){
				payList.append(array2String(pay_list));
			}
			// The comma is added only after a non-empty list, so with no channel types and no own
			// type case 1 gives just "SMS_D".
			if(payList.length()>0)
			payList.append(",");
			if((!TextUtils.isEmpty(pay_own))){
				payList.append(pay_own);
				payList.append(",");
			}
			payList.append("SMS_"+getBaseInfo().getPayDefault());
				break;
		case 2:
			if(pay_list!=null&&pay_list.length>0){
				payList.append(array2String(pay_list));
			}
		    if(payList.length()>0)
		    	payList.append(",");
		    if(!TextUtils.isEmpty(pay_own))
		    	payList.append(pay_own);
			break;
		case 3:
			payList.append("SHOP_"+getBaseInfo().getPayDefault());
			break;
		default:
			break;
		}
    	return payList.toString();
    }
    
    /**
     * Joins with commas, e.g. {"X","Y","Z"} gives "X,Y,Z"; it reads the last element
     * unconditionally, so callers check that the array is non-empty first, as both callers here
     * do.
     */
    private static String array2String(String[] list){
    	String str="";
    	for (int i = 0; i < list.length-1; i++) {
			str+=list[i]+",";
		}
    	str+=list[list.length-1];
    	return str;
    }

    /**
     * third_party_type decides the route. "SMS_" names have the field removed and go straight to
     * enginePay. Other names keep their full value in third_popup_type and are split at the first
     * "_", so "SHOP_ALI_PAY" sends "ALI_PAY". Any exception, including a name with no "_" (where
     * index 1 does not exist), is caught and printed, and no payment starts.
     */
    public static void payByName(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		try {
			if (jsonObject != null) {
				String THIRD_PARTY_TYPE = "third_party_type";
				String typeName = jsonObject.optString(THIRD_PARTY_TYPE);
				if (typeName.startsWith("SMS_")) {
					jsonObject.remove(THIRD_PARTY_TYPE);
					if (PlatEX.sGameEngine != null) {
						PlatEX.sGameEngine.enginePay(jsonObject.toString());
					}
				} else {
					String[] thirdParyTypes = typeName.split("_", 2);
					jsonObject.put("third_popup_type", typeName);
					// An empty remainder, e.g. "SHOP_", starts no payment.
					if (thirdParyTypes[1].length() > 0) {
						// Names ending in "_ZG" are mapped by prefix instead of using the
						// remainder; "WX_H5_" must be tested before "WX_" because it also starts
						// with "WX_". A "_ZG" name matching none of the three prefixes keeps its
						// original third_party_type.
						if (typeName.endsWith("_ZG")) {
							if (typeName.startsWith("WX_H5_")) {
								jsonObject.putOpt(THIRD_PARTY_TYPE, "ZXH5_WX");
							} else if (typeName.startsWith("ALI_")) {
								jsonObject.putOpt(THIRD_PARTY_TYPE, "ALI_PAY");
							} else if (typeName.startsWith("WX_")) {
								jsonObject.putOpt(THIRD_PARTY_TYPE, "TX_WX");
							}
						} else {
							jsonObject.putOpt(THIRD_PARTY_TYPE, thirdParyTypes[1]);
						}
						if (PlatEX.sGameEngine != null) {
							PlatEX.sGameEngine.enginePay(jsonObject.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same pay request as the engine sent, with "without_ui":true added; an unparsable param
     * starts nothing.
     */
    public static void payWithoutUi(Context context, String param) {
    	final JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			try {
				jsonObject.putOpt("without_ui", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (PlatEX.sGameEngine != null) {
				PlatEX.sGameEngine.enginePay(jsonObject.toString());
			}
		}
    }
    
    /**
     * payCustom and payCustomCancel share the private overload and differ only in the okay flag,
     * which picks mPlatform.payCustom or payCustomCancel.
     */
    public static void payCustom(Context context, String param) {
    	payCustom(context, param, true);
    }
    
    /**
     * Unlike payCustom, no empty check is made; the string always goes to mPlatform.payCustom2 on
     * the main thread.
     */
    public static void payCustom2(Context context, final String param) {
    	AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				mPlatform.payCustom2(param);
			}
		});
    }

    public static void payCustomCancel(Context context, String param) {
    	payCustom(context, param, false);
    }
    
    /**
     * An empty result is ignored; otherwise the platform call is made on the main thread.
     */
    private static void payCustom(final Context context, final String result, final boolean okay) {

		if (!TextUtils.isEmpty(result)) {
			AndroidUtils.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					if (okay) {
						mPlatform.payCustom(result);
					} else {
						mPlatform.payCustomCancel(result);
					}
				}
			});
		}
    }
    
    /**
     * On the main thread the product JSON is parsed into ZenPayInfo; if parsing fails nothing
     * happens and no callback fires. Otherwise the goods description is rebuilt, and the
     * platform's newPay gets a result callback and a custom-UI hook that report to the engine.
     */
    public static void newPayByJNI(final Context context, final String productJson, final int type) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZenPayInfo payInfo = null;
                try {
                    payInfo = new Gson().fromJson(productJson, ZenPayInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payInfo != null) {
                    payInfo.setGoodsdesc(buildProductDescr(payInfo, JSONUtils.string2JSON(productJson)));
                    IPlatformCallback callback = buildCallback(payInfo.isNeedprotect(), payInfo);
                    mPlatform.newPay(context, callback, payInfo, buildCustomUI(payInfo));
                }
            }

            // broken is the product's needprotect flag; when set, every error result is followed
            // by an ON_PAY_CANCEL_BROKEN event with "true".
            private IPlatformCallback buildCallback(final boolean broken, final ZenPayInfo payInfo) {
                return new IPlatformCallback() {

                    @Override
                    public void onFinished(String data) {
                        // Order on success: the engine gets ON_NEW_PAY_BACK, then any waiting page
                        // callback under key 35 gets errorCode 1 with the paymentId, then
                        // buildUserId may trigger a new login.
                        newPayBack(SUCCEED, productJson, true);
                        try {
                            JSONObject jsonObject = buildJson(SUCCEED, productJson);
                            jsonObject.putOpt("paymentId", data);
                            webViewPayBack(null, jsonObject.toString(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        buildUserId();
                    }

                    @Override
                    public void onError(ZenErrorCode code, String data) {
                        // SDK_PAY_CANCEL maps to CANCELED (2) and every other error to FAILED (0);
                        // the engine event carries the original productJson, while the page
                        // callback gets the SDK's error data.
                        int result = FAILED;
                        if (code == ZenErrorCode.SDK_PAY_CANCEL) {
                            result = CANCELED;
                        }
                        newPayBack(result, productJson, false);
                        try {
                            JSONObject dataJson = buildJson(result, data);
                            webViewPayBack(code, dataJson.toString(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (broken) {
                            ZGLog.i("OnEvent", "OnEvent 104: " + String.valueOf(true));
                            if (sGameEngine != null) {
                                sGameEngine.engineOnEvent(JNIDefine.ON_PAY_CANCEL_BROKEN, String.valueOf(true));
                            }
                        }
                        buildUserId();
                    }

                    // Answers the page callback stored under key 35 and removes it, so only the
                    // first pay result after a page's pay request reaches that page.
                    private void webViewPayBack(ZenErrorCode code, String data, boolean succeed) {
                        IPlatformCallback webViewCallback = DevDefine.getWebViewCallback(35);
                        if (webViewCallback != null) {
                            if (succeed) {
                                webViewCallback.onFinished(data);
                            } else {
                                webViewCallback.onError(code, data);
                            }
                            DevDefine.removeWebViewCallback(35);
                        }
                    }

                    private void newPayBack(int payState, final String productJson, boolean succeed) {
                        try {
                            String dataStr = productJson;
                            if (succeed) {
                                // For Cocos engines, goodsid is re-put through optString, which
                                // turns a number into text, e.g. {"goodsid":12} becomes
                                // {"goodsid":"12"}.
                                if (type == COCOS_JNI || type == COCOS_35_JNI) {
                                    JSONObject dataJson = new JSONObject(productJson);
                                    dataJson.putOpt("goodsid", dataJson.optString("goodsid"));
                                    dataStr = dataJson.toString();
                                }
                            }
                            // data is put as a string, so the event payload nests the product JSON
                            // as escaped text, e.g. {"errorCode":1,"data":"{\"goodsid\":\"12\"}"}.
                            JSONObject dataJson = buildJson(payState, dataStr);
                            ZGLog.i("OnEvent", "OnEvent onNewPayBack: " + JNIDefine.ON_NEW_PAY_BACK + dataJson.toString());
                            if (sGameEngine != null) {
                                sGameEngine.engineOnEvent(JNIDefine.ON_NEW_PAY_BACK, dataJson.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private JSONObject buildJson(int payState, Object productJson) throws JSONException {
                        JSONObject dataJson = new JSONObject();
                        dataJson.putOpt("errorCode", payState);
                        dataJson.putOpt("data", productJson);
                        return dataJson;
                    }

                };
            }

            // The custom-UI object sent by the platform is passed on unchanged as ON_NEW_PAY; the
            // order argument is not used.
            private ICustomPayUI buildCustomUI(final ZenPayInfo payInfo) {
                return new ICustomPayUI() {

                    @Override
                    public void onShow(String order, JSONObject jsonObject) {
                        ZGLog.i("OnEvent", "OnEvent " + JNIDefine.ON_NEW_PAY + ": " + jsonObject.toString());
                        if (sGameEngine != null) {
                            sGameEngine.engineOnEvent(JNIDefine.ON_NEW_PAY, jsonObject.toString());
                        }
                    }

                };
            }

            // After any pay result, if the device is online but there is no user or user id, an
            // ON_GAME_INIT message with obj true is posted to log in again; the toast is skipped
            // when the default SDK is "ZEN_GAME".
            private void buildUserId() {
                ZenUserInfo userInfo = ZGPlatform.getInstance().getApp().getUserInfo();
                if (AndroidUtils.isConnected(context) && (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()))) {
                    if (!mPlatform.getApp().getBaseInfo().getSdkDefault().equals("ZEN_GAME")) {
                        ZenToast.showToast("网络异常，重新登录中！");
                    }
                    Message msg = new Message();
                    msg.what = ActivityCode.ON_GAME_INIT;
                    msg.obj = true;
                    mSequHandler.sendMessage(msg);
                }
            }

            // Reads the description that Gson parsed and returns the one shown to the user. For
            // goodtype 0 (unless gameid equals the one id excluded here), coin times count is
            // formatted with grouping, e.g. 1000 coins × 12 gives "12,000" plus the coin-name
            // string; otherwise a count above 1 adds a prefix such as "3个" before the original
            // description.
            private String buildProductDescr(ZenPayInfo payInfo, JSONObject jsonObject) {
                StringBuilder builder = new StringBuilder();
                int gameId = 0;
                if (jsonObject != null) {
                    gameId = jsonObject.optInt("gameid");
                }
                if (payInfo.getGoodtype() == 0 && gameId != 31063) {
                    DecimalFormat df = new DecimalFormat(",###");
                    builder.append(df.format(payInfo.getCoin() * payInfo.getGoodscount()));
                    builder.append(context.getString(R.string.cy_game_coin));
                } else {
                    if (payInfo.getGoodscount() > 1) {
                        builder.append(payInfo.getGoodscount()).append("个");
                    }
                    builder.append(payInfo.getGoodsdesc());
                }
                return builder.toString();
            }

        });
    }

    /**
     * newPayCustom and newPayCustomCancel share newByPayCustom and differ only in the okay flag.
     */
    public static void newPayCustom(Context context, String param) {
        newByPayCustom(context, param, true);
    }

    public static void newPayCustomCancel(Context context, String param) {
        newByPayCustom(context, param, false);
    }

    private static void newByPayCustom(final Context context, final String result, final boolean okay) {

        // An empty result is ignored; otherwise the matching platform call runs on the main
        // thread.
        if (!TextUtils.isEmpty(result)) {
            AndroidUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (okay) {
                        mPlatform.newPayCustom(result);
                    } else {
                        mPlatform.newPayCustomCancel(result);
                    }
                }
            });
        }
    }
    
    /**
     * describe	应用内计费
     * @param 	productJson json格式 具体参数见ZenPayInfo类
     */
    public static void pay(final Context context, final String productJson) {
        // The JSON is parsed on the calling thread so buildProductDescr can read gameid; Gson
        // parses the same string again on the main thread. Personalized products use the overload
        // with custom UI, so ON_PAY_CUSTOM_UI events only occur for them.
        final JSONObject jsonObject = JSONUtils.string2JSON(productJson);
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZenPayInfo payInfo = null;
                try {
                    payInfo = new Gson().fromJson(productJson, ZenPayInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payInfo != null) {
                    payInfo.setGoodsdesc(buildProductDescr(payInfo, jsonObject));
                    IPlatformCallback callback = buildCallback(payInfo.isNeedprotect(), payInfo);
                    if (payInfo.isPersonalized()) {
                        mPlatform.pay(context, callback, payInfo, buildCustomUI(payInfo));
                    } else {
                        mPlatform.pay(context, callback, payInfo);
                    }
                }
            }

            private IPlatformCallback buildCallback(final boolean broken, final ZenPayInfo payInfo) {
                return new IPlatformCallback() {
                    @Override
                    public void onFinished(String data) {
                        try {
                            // The engine gets onPayBack(SUCCEED) with goodsid turned into text,
                            // then the page callback under key 35, if any, gets errorCode,
                            // paymentId and the raw product JSON before being removed.
                            JSONObject dataJson = new JSONObject(productJson);
                            dataJson.putOpt("goodsid", dataJson.optString("goodsid"));
                            ZGLog.i("OnEvent", "OnEvent onPayBack: 1" + dataJson.toString());
                            sGameEngine.onPayBack(SUCCEED, dataJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        IPlatformCallback webViewCallback = DevDefine.getWebViewCallback(35);
                        if (webViewCallback != null) {
                            try {
                                JSONObject dataJson = new JSONObject();
                                dataJson.putOpt("errorCode", SUCCEED);
                                dataJson.putOpt("paymentId", data);
                                dataJson.putOpt("data", productJson);
                                webViewCallback.onFinished(dataJson.toString());
                                DevDefine.removeWebViewCallback(35);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        buildUserId();
                    }

                    @Override
                    public void onError(ZenErrorCode code, String data) {
                        // Error handling depends on GameEngine. Cocos engines send the broken
                        // event and answer the page callback but get no onPayBack. LUA_JNI may
                        // retry offline. GameEngine 2 gets either the broken event or onPayBack.
                        // Other values only reach buildUserId.
                        if (GameEngine == COCOS_35_JNI || GameEngine == COCOS_JNI) {
                            if (broken) {
                                ZGLog.i("OnEvent", "OnEvent 104: " + String.valueOf(true));
                                sGameEngine.engineOnEvent(JNIDefine.ON_PAY_CANCEL_BROKEN, String.valueOf(true));
                            }
                            IPlatformCallback webViewCallback = DevDefine.getWebViewCallback(35);
                            if (webViewCallback != null) {
                                try {
                                    JSONObject dataJson = new JSONObject();
                                    // The page sees errorCode 2 for a user cancel and 0 for any
                                    // other failure; the SDK's message goes in "data".
                                    if (code == ZenErrorCode.SDK_PAY_CANCEL) {
                                        dataJson.putOpt("errorCode", CANCELED);
                                    } else {
                                        dataJson.putOpt("errorCode", FAILED);
                                    }
                                    dataJson.put("data", data);
                                    webViewCallback.onError(code, dataJson.toString());
                                    DevDefine.removeWebViewCallback(35);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (GameEngine == LUA_JNI) {
                            if (broken) {
                                sGameEngine.engineOnEvent(JNIDefine.ON_PAY_CANCEL_BROKEN, String.valueOf(true));
                            }
                            // indexOf(...) > 0 counts only matches that start after the first
                            // character. On a match LannoRiaPay.payOffline runs and its own
                            // outcome decides SUCCEED or FAILED; otherwise FAILED is reported at
                            // once.
                            if (!TextUtils.isEmpty(data) && (data.indexOf("NetworkError") > 0 || data.indexOf("TimeoutError") > 0 || data.indexOf("NoConnectionError") > 0)) {
                                new LannoRiaPay(context, payInfo, new IPlatformCallback() {
                                    @Override
                                    public void onFinished(String data) {
                                        sGameEngine.onPayBack(SUCCEED, productJson);
                                    }

                                    @Override
                                    public void onError(ZenErrorCode code, String data) {
                                        sGameEngine.onPayBack(FAILED, productJson);
                                    }
                                }).payOffline();
                            } else {
                                sGameEngine.onPayBack(FAILED, productJson);
                            }
                        } else if (GameEngine == PLUGIN_GAME){
                            // A protected product only gets the broken event; otherwise onPayBack
                            // carries CANCELED or FAILED with goodsid turned into text, as on
                            // success.
                            if (broken) {
                                sGameEngine.engineOnEvent(JNIDefine.ON_PAY_CANCEL_BROKEN, String.valueOf(true));
                            } else {
                                int payState = FAILED;
                                if (code == ZenErrorCode.SDK_PAY_CANCEL) {
                                    payState = CANCELED;
                                }
                                try {
                                    JSONObject dataJson = new JSONObject(productJson);
                                    dataJson.putOpt("goodsid", dataJson.optString("goodsid"));
                                    sGameEngine.onPayBack(payState, dataJson.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        buildUserId();
                    }
                };
            }

            // Same re-login rule as in newPayByJNI: online but without a user id, post
            // ON_GAME_INIT with obj true, and show the toast unless the default SDK is "ZEN_GAME".
            private void buildUserId() {
                ZenUserInfo userInfo = ZGPlatform.getInstance().getApp().getUserInfo();
                if (AndroidUtils.isConnected(context) && (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()))) {
                    if (!mPlatform.getApp().getBaseInfo().getSdkDefault().equals("ZEN_GAME")) {
                        ZenToast.showToast("网络异常，重新登录中！");
                    }
                    Message msg = new Message();
                    msg.what = ActivityCode.ON_GAME_INIT;
                    msg.obj = true;
                    mSequHandler.sendMessage(msg);
                }
            }
            
			// Builds the ON_PAY_CUSTOM_UI payload from the platform's object: order, goodsid,
			// descr as desc, descr1 as htmlMsg, payType, payTypeName and payBtn. When payTypeName
			// equals the default pay type (case ignored), payList is added from recommendPay or,
			// if that is empty, from the channel's supported types.
			private ICustomPayUI buildCustomUI(final ZenPayInfo payInfo) {
				return new ICustomPayUI() {

					@Override
					public void onShow(String order, JSONObject jsonObject) {
						try {
							JSONObject dataJson = new JSONObject();
							String payTypeName = jsonObject.optString("payTypeName");
							dataJson.putOpt("order", order);
							dataJson.putOpt("goodsid", payInfo.getGoodsid());
							dataJson.putOpt("desc", jsonObject.optString("descr"));
							dataJson.putOpt("htmlMsg", jsonObject.optString("descr1"));
							dataJson.putOpt("payType", jsonObject.optInt("payType"));
							dataJson.putOpt("payTypeName", payTypeName);
							dataJson.putOpt("payBtn", jsonObject.optInt("payBtn"));
							if (!TextUtils.isEmpty(payTypeName) && payTypeName.equalsIgnoreCase(getBaseInfo().getPayDefault())) {
								String recommendPay = jsonObject.optString("recommendPay");
								if (TextUtils.isEmpty(recommendPay)) {
									String[] payList = mPlatform.getChannelSupportPayType();
									if (payList != null && payList.length > 0) {
										dataJson.putOpt("payList", array2String(payList));
									}
								} else {
									dataJson.putOpt("payList", recommendPay);
								}
							}
							ZGLog.i("customui", "extra:" + dataJson.toString());
							ZGLog.i("OnEvent", "OnEvent " + JNIDefine.ON_PAY_CUSTOM_UI + ": " + dataJson.toString());
							sGameEngine.engineOnEvent(JNIDefine.ON_PAY_CUSTOM_UI, dataJson.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}
			
			// Comma join like the outer array2String; its only caller checks that the list is
			// non-empty.
			private String array2String(String[] arr) {
				String str = "";
		        for (int i = 0; i < arr.length - 1; i++) {
		            str += arr[i] + ",";
				}
		        str += arr[arr.length - 1];
		        return str;
			}

            private String buildProductDescr(ZenPayInfo payInfo, JSONObject jsonObject) {
                StringBuilder builder = new StringBuilder();
                int gameId = 0;
                if (jsonObject != null) {
                    gameId = jsonObject.optInt("gameid");
                }
                if (payInfo.getGoodtype() == 0 && gameId != 31063) {
                    DecimalFormat df = new DecimalFormat(",###");
                    builder.append(df.format(payInfo.getCoin() * payInfo.getGoodscount()));
                    builder.append(context.getString(R.string.cy_game_coin));
                } else {
                    if (payInfo.getGoodscount() > 1) {
                        builder.append(payInfo.getGoodscount()).append("个");
                    }
                    builder.append(payInfo.getGoodsdesc());
                }
                return builder.toString();
            }
        });
    }
    
    /**
     * Each analytics call makes a new ThirdSdkAnalytics, so no state is kept between calls in this
     * class.
     */
    public static void onAnalyticsEvent(Context context, String eventID) {
    	new ThirdSdkAnalytics().onEvent(context, eventID);
    }

    public static void onAnalyticsEventWithValues(Context context, String eventID, HashMap<String, String> values) {
    	new ThirdSdkAnalytics().onEvent(context, eventID, values);
    }

    /**
     * describe	JNI 33: {"eventId": id, other keys: values}
     */
    public static void onAnalyticsEventWithValues(Context context, String param) {
    	// Example: {"eventId":"e1","lvl":3} sends event "e1" with values {lvl:"3"}; every other
    	// key is turned into text by optString, and an unparsable param sends nothing.
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			HashMap<String, String> values = new HashMap<String, String>();
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!"eventId".equals(key)) {
					values.put(key, jsonObject.optString(key));
				}
			}
			onAnalyticsEventWithValues(context, jsonObject.optString("eventId"), values);
		}
    }

    public static void onAnalyticsStartLevel(Context context, String level) {
    	new ThirdSdkAnalytics().startLevel(level);
    }

    public static void onAnalyticsFailLevel(Context context, String level) {
    	new ThirdSdkAnalytics().failLevel(level);
    }

    public static void onAnalyticsFinishLevel(Context context, String level) {
    	new ThirdSdkAnalytics().finishLevel(level);
    }

    /**
     * buy, use and bonus read "item", "number" and "price"; a missing field becomes "", 0 or NaN
     * as optString, optInt and optDouble return.
     */
    public static void onAnalyticsBuy(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			new ThirdSdkAnalytics().buy(jsonObject.optString("item"), jsonObject.optInt("number"), jsonObject.optDouble("price"));
		}
    }

    public static void onAnalyticsUse(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			new ThirdSdkAnalytics().use(jsonObject.optString("item"), jsonObject.optInt("number"), jsonObject.optDouble("price"));
		}
    }

    public static void onAnalyticsBonus(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			// bonus also passes the integer "trigger" field.
			new ThirdSdkAnalytics().bonus(jsonObject.optString("item"), jsonObject.optInt("number"), jsonObject.optDouble("price"), jsonObject.optInt("trigger"));
		}
    }

    public static void onAnalyticsReportError(Context context, String string) {
    	// Empty error text is not reported.
    	if (!TextUtils.isEmpty(string)) {
    		new ThirdSdkAnalytics().reportError(context, string);
		}
    }
    
    /**
     * param is a complete url; the common parameters are appended and it is sent as a JSON GET
     * with the last argument fixed to true, and no listener observes the result.
     */
    public static void reportGameData(Context context, final String param) {
    	final RequestApi requestApi = new RequestApi();
		String url = param;
		url = requestApi.append(url);
		NetworkManager.getInstance().addJsonObjectRequest(url, null, true);
    }
    
    /**
     * When online the data is posted right away and saved for later only if the request fails;
     * when offline it is saved at once.
     */
    public static void reportGameDataNew(Context context, final String param) {
		if (AndroidUtils.isConnected(context)) {
			reportGameData(context, param, new NetworkManager.RequestListener() {
				@Override
				public void onFinished(JSONObject response) {
				}
				
				@Override
				public void onError(String result) {
					saveGameData(param);
				}
			});
		} else {
			saveGameData(param);
		}
    }
    
    /**
     * Sends the whole saved queue as one "bills" value and removes the key only when the request
     * succeeds, so a failed send keeps it for the next call. With nothing saved, reportGameData
     * skips the empty value.
     */
    public static void reportGameDataOffline(Context context) {
    	if (AndroidUtils.isConnected(context)) {
			BasePrefsUtils prefsUtils = BasePrefsUtils.getInstance();
			String key = "report_game_data";
			String param = prefsUtils.getString(key, null);
			
			reportGameData(context, param, new NetworkManager.RequestListener() {
				@Override
				public void onFinished(JSONObject response) {
					BasePrefsUtils.getInstance().remove(key);
				}
				
				@Override
				public void onError(String result) {
				}
			});
			
		}
    }
    
    /**
     * Posts bills=param to the REPORT_BEHAVIOR url with the common parameters; HTTP is forced if
     * either the endpoint or the SDK switch asks for it, so getSDKSwitch() must be non-null here.
     * An empty param sends nothing.
     */
    public static void reportGameData(Context context, final String param, NetworkManager.RequestListener listener) {
    	if (!TextUtils.isEmpty(param)) {
			final String url = new RequestApi().append(RequestId.REPORT_BEHAVIOR.getReportUrl());
			Map<String, String> params = new HashMap<String, String>();
			params.put("bills", param);
			boolean needHttp = RequestId.REPORT_BEHAVIOR.onlyHttp() || mApp.getSDKSwitch().needHttp();
			NetworkManager.getInstance().addStringPostRequest(url, params, listener, needHttp);
		}
    }
    
    /**
     * Saved reports are joined with "#": saving "a" and then "b" stores "a#b", which
     * reportGameDataOffline later sends as one bills value.
     */
    private static void saveGameData(final String param) {
    	if (!TextUtils.isEmpty(param)) {
			BasePrefsUtils prefsUtils = BasePrefsUtils.getInstance();
			String key = "report_game_data";
			String content = prefsUtils.getString(key, null);
			if (TextUtils.isEmpty(content)) {
				content = param;
			} else {
				content += "#" + param;
			}
			prefsUtils.saveString(key, content);
		}
    }
    
    public static void reportNewbieRoadmap(Context context, final String param) {
    	// Runs only when the base info's debug flag is set, and then without the "plat" prefix or
    	// game id.
    	if (getBaseInfo().isDebug()) {
    		reportNewbieRoadmap(context, param, false);
		}
    }
    
    /**
     * Runs only after the "first_launch" preference is true. With umengOn the behavior becomes
     * "plat" + param + "|" + gameId, e.g. "200|4" with game 123 gives "plat200|4|123". The
     * analytics event name replaces "|" with "_", giving "plat200_4_123".
     */
    public static void reportNewbieRoadmap(Context context, String param, boolean umengOn) {
    	BasePrefsUtils prefsUtils = BasePrefsUtils.getInstance();
		boolean launched = prefsUtils.getBoolean("first_launch", false);
		if (launched) {
			String behavior = param;
			if (umengOn) {
				behavior = "plat" + behavior + "|" + getBaseInfo().getGameId();
			}
			new RequestApi().reportBehavior(umengOn, behavior);
			onAnalyticsEvent(context, behavior.replace("|", "_"));
		}
    }
    
    /**
     * The five fields are appended as query parameters to the NOTIFY_PAY_RESULT url, with missing
     * ones as empty strings, then the common parameters are added and the request is sent as a
     * JSON GET.
     */
    public static void reportClientPay(Context context, String param) {
    	JSONObject jsonObject = JSONUtils.string2JSON(param);
		if (jsonObject != null) {
			String payRet = jsonObject.optString("payRet");
			String paySceneId = jsonObject.optString("paySceneId");
			String paySceneDetail = jsonObject.optString("paySceneDetail");
			String goodsId = jsonObject.optString("goodsId");
			String goodsPrice = jsonObject.optString("goodsPrice");
			Uri.Builder builder = Uri.parse(RequestId.NOTIFY_PAY_RESULT.getReportUrl()).buildUpon();
			builder.appendQueryParameter("payRet", payRet);
			builder.appendQueryParameter("paySceneId", paySceneId);
			builder.appendQueryParameter("paySceneDetail", paySceneDetail);
			builder.appendQueryParameter("goodsId", goodsId);
			builder.appendQueryParameter("goodsPrice", goodsPrice);
			String url = new RequestApi().append(builder.toString());
			boolean needHttp = RequestId.NOTIFY_PAY_RESULT.onlyHttp() || mApp.getSDKSwitch().needHttp();
			NetworkManager.getInstance().addJsonObjectRequest(url, null, needHttp);
		}
    }
    
    public static void onGameStart(Context context, String param) {
    	// The push SDK's event id is read by reflection; only when it is non-empty is param sent
    	// as an analytics event carrying that eventId.
    	Object pushEventId = new ThirdSdkPush().invoke("getEventId", null, null);
		String eventId = null;
		if (pushEventId != null) {
			eventId = (String) pushEventId;
		}
    	if (!TextUtils.isEmpty(eventId)) {
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("eventId", eventId);
    		new ThirdSdkAnalytics().onEvent(context, param, params);
		}
    }
    
    public static void onGameLogin(Context context, String param) {
    	mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_LOGIN);
    }
    
    /**
     * Counts rounds per day in a per-game preference "<gameId>_game_round" that holds a JSON map
     * from a locale-formatted date to a count; days already stored stay in it. The first call of a
     * day stores 1, the next 2, and the new count is sent to the engine as {"round":n} on the main
     * thread.
     */
    public static void onGameRound(Context context, String param) {
    	BasePrefsUtils prefsUtils = BasePrefsUtils.getInstance();
		int gameId = mPlatform.getApp().getBaseInfo().getGameId();
		String key = gameId + "_game_round";
    	String gameRound = prefsUtils.getString(key, null);
		JSONObject jsonObject = JSONUtils.string2JSON(gameRound);
		int number = 0;
		String dateStr = DateFormat.getDateInstance().format(new Date());
		if (jsonObject != null) {
			number = jsonObject.optInt(dateStr) + 1;
			try {
				jsonObject.put(dateStr, number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			jsonObject = new JSONObject();
			number = 1;
			try {
				jsonObject.put(dateStr, number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		prefsUtils.saveString(key, jsonObject.toString());
		
		final int finalRound = number;
		AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject dataJson = new JSONObject();
				try {
					dataJson.put("round", finalRound);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (sGameEngine != null) {
					sGameEngine.engineOnEvent(JNIDefine.ON_GAME_ROUND, dataJson.toString());
				}
			}
		});
    }
    
    /**
     * Forwarded by reflection to the "MATCH_VS" dispatcher's reportGameRound(Context, String).
     */
    public static void gameRoundNumber(Context context, String param) {
    	Class<?>[] classes = new Class<?>[] {Context.class, String.class};
		Object[] args = new Object[] {context, param};
		new ThirdSdkDispatcher("MATCH_VS").invoke("reportGameRound", classes, args);
    }
    
    public static void onGamePush(Context context, String param) {
    	LocalPushAgent.getInstance().pushMsg(context, param);
    }
    
    public static void onGameCancelPush(Context context, String param) {
    	LocalPushAgent.getInstance().cancelPush(context, param);
    }
    
    /**
     * Time of the last back press that did not exit; handleExit compares against it for the 2500
     * ms double-press window.
     */
    public static long exitTime = 0;
    /**
     * The platform gets the first chance; if its exit returns true, nothing more happens.
     * Otherwise param 1 lets the game's own exit run, finishing the activity if that returns
     * false, and any other value uses the double press with a toast on the first press.
     */
    public static void exitGame(Context context, String param) {
    	if(!mPlatform.exit(context,true)){
			if (BaseUtils.parseInt(param) == 1) { // 1表示游戏自己处理回退键的特殊逻辑
				if (!ZGPlatform.getInstance().andGameExit(context)) {
					((Activity) context).finish();
				}
			} else {  //游戏根据平台提供的回调接口 做游戏的回退键逻辑
				if (!handleExit(context, true)) {
					ZenToast.showToast(R.string.exit_key, Toast.LENGTH_SHORT);
				}
			}
    	}
    }
    
    /**
     * ret starts false, so the test reduces to defalt. With defalt true, a press within 2500 ms of
     * the recorded one finishes the activity and returns true: presses at 0 and 1800 ms exit,
     * while presses at 0 and 3000 ms only record the time again. With defalt false it only records
     * the time and returns false.
     */
    public static boolean handleExit(Context context, boolean defalt) {
    	boolean ret = false;
    	if ((ret || defalt) && (System.currentTimeMillis() - exitTime) < 2500) {
            ((Activity) context).finish();
            ret = true;
        } else {
            exitTime = System.currentTimeMillis();
        }
    	return ret;
    }
    
    /**
     * May show an ad first, then returns "1" if the platform handled the exit, otherwise "0" after
     * recording the press time.
     */
    public static String handleExit(Context context, String param) {
    	loadYumiAd();
    	if(mPlatform.exit(context,true)) 
    		return convertStr(true);
    	else
    		return convertStr(handleExit(context, false));
    }
    
    public static String isMusicDisabled(Context context, String param) {
    	return convertStr(!mMusicEnabled);
    }

    /**
     * Only when the ad plugin list contains "YUMI": nextInt(2) gives 0 or 1, and 1 tries a video
     * ad with an interstitial fallback if it is not shown, while 0 shows the interstitial
     * directly.
     */
    private static void loadYumiAd() {
        if (!TextUtils.isEmpty(mApp.getBaseInfo().getAdPlugin()) &&
                mApp.getBaseInfo().getAdPlugin().contains("YUMI")) {
            Random random = new Random();
            int randomNum = random.nextInt(2);
            if (randomNum == 1) {
                boolean result = new ThirdSdkAdPlugin().showVideoAd();
                if (!result) {
                    new ThirdSdkAdPlugin().showInterstitial();
                }
            } else {
                new ThirdSdkAdPlugin().showInterstitial();
            }
        }
    }

    /**
     * 检测升级状态回调
     * @param param
     */
    public static void onGameCheckUpdateCallback(Context context, final String param) {
    	// The update-check result travels as the message obj so the sequence handler processes it
    	// in posting order.
    	mSequHandler.sendMessage(mSequHandler.obtainMessage(ActivityCode.ON_GAME_CHECK_UPDATE_CALLBACK, param));
    }
    
    /**
     * launchType is matched ignoring case and mapped to a dispatcher channel; two types first need
     * their store app installed, otherwise a toast is shown and the method returns. Unknown types
     * and malformed JSON launch nothing.
     */
    public static void launchGameCenter(final Context context, final String param) {
    	AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String launchType = new JSONObject(param).optString("launchType");
					String channel = null;
					if ("OPPO".equalsIgnoreCase(launchType)) {
						if (AndroidUtils.isApkInstalled(context, "com.nearme.gamecenter")) {
							channel = "OPPO";
						} else {
							ZenToast.showToast("您未安装OPPO游戏中心，请安装先");
							return;
						}
					} else if ("AMIGO".equalsIgnoreCase(launchType)) {
						channel = "AMIGO";
					} else if ("flyme".equalsIgnoreCase(launchType)) {
						channel = "MZ_365YOU";
					}  else if ("VIVO".equalsIgnoreCase(launchType)) {
						if (AndroidUtils.isApkInstalled(context, "com.vivo.game")) {
							channel = "VIVO";
						} else {
							ZenToast.showToast("您未安装vivo游戏中心，请先安装");
							return;
						}
					} 
					
					if (channel != null && !channel.isEmpty()) {
						Class<?>[] classes = new Class<?>[] {Activity.class};
						Object[] args = new Object[] {(Activity) context};
						new ThirdSdkDispatcher(channel).invoke("launchGameCenter", classes, args);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
	/**
	 * Creates path/new_folder when missing, then asks AvatarHelper to move the avatar named
	 * file_name from path into it and returns its result; malformed JSON returns param unchanged.
	 */
	public static String avatarSearchFile(final Context context, final String param) {
		String result = param;
		try {
			JSONObject jsonObject = new JSONObject(param);
			String path = jsonObject.optString("path");
			String new_folder = jsonObject.optString("new_folder");
			String fileName = jsonObject.optString("file_name");

			File dirFile = new File(path + File.separator + new_folder);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			result = AvatarHelper.moveAvatar(new File(path), dirFile, fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * time_stamp is read as an int and passed with the directory to AvatarHelper.deleteDir;
	 * malformed JSON deletes nothing.
	 */
	public static void avatarDeleteDir(final Context context, final String param) {
		try {
			JSONObject jsonObject = new JSONObject(param);
			String path = jsonObject.optString("path");
			int timestamp = jsonObject.optInt("time_stamp");
			AvatarHelper.deleteDir(new File(path), timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void sendGameShare(final Context context, final String param) {
		// Gson returns null for empty input, and in that case no share is sent.
		ZenShareInfo shareInfo = new Gson().fromJson(param, ZenShareInfo.class);
		if (shareInfo != null) {
			new ThirdSdkShare().share(context, shareInfo);
		}
	}
	
	public static void queryGameFriendsInfo(Context context, String param) {
		ZGApp app = mPlatform.getApp();
		ZenUserInfo userInfo = app.getUserInfo();
		if (userInfo != null) {
			// Friend queries go to the MSDK plugin only for users of the two plat types tested
			// here; other users and a missing user get no call.
			if (userInfo.getPlatType() == 60 || userInfo.getPlatType() == 61) {
				invokeMSDKMethod("queryGameFriendsInfo", null);
			}
		}
	}
	
	public static void sendToQQGameFriend(Context context, String param) {
		invokeMSDKMethod("sendToQQGameFriend", param);
	}
	
	public static void sendToWXGameFriend(Context context, String param) {
		invokeMSDKMethod("sendToWXGameFriend", param);
	}
	
	public static void sendToQQ(Context context, String param) {
		invokeMSDKMethod("sendToQQ", param);
	}
	
	public static void sendToWX(Context context, String param) {
		invokeMSDKMethod("sendToWX", param);
	}
	
	public static void sendToQQWithPhoto(Context context, String param) {
		invokeMSDKMethod("sendToQQWithPhoto", param);
	}
	
	public static void sendToWXWithPhoto(Context context, String param) {
		invokeMSDKMethod("sendToWXWithPhoto", param);
	}
	
	/**
	 * Calls the named method on the "MSDK" dispatcher by reflection with a single String argument,
	 * which may be null as in queryGameFriendsInfo.
	 */
	private static void invokeMSDKMethod(String methodName, String param) {
		Class<?>[] classes = new Class<?>[] {String.class};
		Object[] args = new Object[] {param};
		new ThirdSdkDispatcher("MSDK").invoke(methodName, classes, args);
	}
	
	/**
	 * The ad library is loaded by reflection and its openAd gets {"gameId","channel"} plus the
	 * user id; any failure, such as the class being absent or no logged-in user, is caught and
	 * logged as "no ads".
	 */
	public static void showAd(Context context, String param) {
		try {
			ZGLog.e("adls", "invoke showAd");
			JSONObject jo = new JSONObject();
			jo.put("gameId", mApp.getBaseInfo().getGameId());
			jo.put("channel", mApp.getBaseInfo().getChannel());
			
			Class<?> class_ = Class.forName("com.lannoria.adslib.ThirdAdSdk");
			Method method = class_.getMethod("getInstance");
			Object obj = method.invoke(class_);
			Class<?>[] classes = new Class<?>[] {Context.class, String.class, String.class};
			Object[] args = new Object[] {context, jo.toString(), mPlatform.getApp().getUserInfo().getUserId()};
			method = class_.getMethod("openAd", classes);
			method.invoke(obj, args);
		} catch (Exception e) {
			ZGLog.i("adsl", "no ads");
		}
	}
	
	public static void videoLogin(Context context, String param) {
		// The video entries only post their param with a distinct code to mFuncHandler, which does
		// the work.
		sendMessage(ActivityCode.VIDEO_LOGIN, param);
	}
	
	public static void videoLogout(Context context, String param) {
		sendMessage(ActivityCode.VIDEO_LOGOUT, param);
	}
	
	public static void videoSetState(Context context, String param) {
		sendMessage(ActivityCode.VIDEO_SET_STATE, param);
	}
	
	public static void videoSetCameraState(Context context, String param) {
		sendMessage(ActivityCode.VIDEO_SET_CAMERA_STATE, param);
	}
	
	public static void videoQueryUserList(Context context, String param) {
		sendMessage(ActivityCode.VIDEO_QUERY_USER_LIST, param);
	}
	
	/**
     * describe	基本信息
     * @return	ZenBaseInfo
     */
    public static ZenBaseInfo getBaseInfo() {
    	// Never returns null: when the app or its base info is missing, a fresh default
    	// ZenBaseInfo is returned, and any setter called on it is lost.
    	ZenBaseInfo baseInfo = null;
    	if (mPlatform.getApp() != null) {
    		baseInfo = mPlatform.getApp().getBaseInfo();
    		if (baseInfo == null) {
    			baseInfo = new ZenBaseInfo();
    		}
		} else {
			baseInfo = new ZenBaseInfo();
		}
    	return baseInfo;
    }
    
    /**
     * Posts param as the obj of a Message with the given code on mFuncHandler.
     */
    private static void sendMessage(int what, String param) {
		mFuncHandler.sendMessage(mFuncHandler.obtainMessage(what, param));
	}
    
    /**
     * Encodes booleans the way the engine expects: true gives "1" and false gives "0".
     */
    private static String convertStr(boolean val) {
    	if (val == true) {
    		return "1";
    	} else {
			return "0";
		}
    }
    
     /**
	 * 拨打客服电话
	 * @param context
	 * @param phoneNumber
	 */
	public static void dialCustomService(final Context context, final String phoneNumber) {
		// Same dial dialog as gotoDial but without the network check or immersive flags; the id
		// shows as empty with no user, and the dial row opens ACTION_DIAL prefilled with "tel:" +
		// phoneNumber, which needs no call permission.
		AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				ZenUserInfo userInfo = ZGPlatform.getInstance().getApp().getUserInfo();
				String id = userInfo == null ? "" : userInfo.getUserId();
				final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
				mAlertDialog.setCanceledOnTouchOutside(false);
				mAlertDialog.setCancelable(false);
				mAlertDialog.show();
				Window window = mAlertDialog.getWindow();
				
				window.setContentView(ResUtils.getLayout(context, "cy_kefu_dial_layout"));
				ImageView mImageClose=(ImageView) window.findViewById(ResUtils.getViewId(context, "kefu_dial_closeBtn"));
				mImageClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				});
				TextView mTxtId=(TextView) window.findViewById(ResUtils.getViewId(context, "kefu_dial_id"));
				mTxtId.setText("ID:    "+id);
				LinearLayout mLaydial=(LinearLayout) window.findViewById(ResUtils.getViewId(context, "kefu_dial_payLayout"));
				mLaydial.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
						context.startActivity(phoneIntent);
						mAlertDialog.dismiss();
					}
				});
			}
		});

	}
	
	
	/**
	 * 显示联网与计费信息
	 * @param context
	 * @param param
	 */
	public static void showCostInfo(Context context,String param) {
		// Shows the cost-info dialog only when param has a non-empty "phoneNumber"; its dial
		// button leads to dialCustomService with that number.
		String phoneNumber = null;
		try {
			JSONObject jsonObject = new JSONObject(param);
			phoneNumber = jsonObject.optString("phoneNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			 final String phone=phoneNumber;
			Dialog customDialog = AndroidUtils.showCustomDialog(context,
						R.layout.cy_dialog_cost_info, R.id.cost_info_confirm);
			customDialog.findViewById(R.id.cost_info_dial).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialCustomService(context, phone);
				}
			});
		}
	}
	
	/**
	 * 二维码扫描
	 * @param param
	 */
	public static void scanZebraCrossing(Context context, String param){
		// The scan result arrives in onActivityResult with REQUEST_SCAN_ZEBRA_CROSSING; nothing is
		// returned here.
		new ThirdSdkScanCrossing().scan(context, ActivityCode.REQUEST_SCAN_ZEBRA_CROSSING);
	}
	/**
	 * 生成二维码
	 * @param context
	 * @param param
	 */
	public static void generateZebraCrossing(Context context, String param){
		// The generated bitmap is saved as erweima.png in the download directory, then the engine
		// gets {"url":path,"extra":""}; the event is sent even if saving failed.
		Bitmap bitmap = new ThirdSdkScanCrossing().generate(context, param);
		saveBitmap(bitmap, PathManager.getInstance().getDownloadDir().getAbsolutePath(), "erweima.png");
		JSONObject json = new JSONObject();
		try {
			json.put("url", PathManager.getInstance().getDownloadDir().getAbsolutePath()+"/erweima.png");
			json.put("extra", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (sGameEngine != null) {
			sGameEngine.engineOnEvent(JNIDefine.ON_GENERATE_ZEBRA_CROSSING, json.toString());
		}
		
	}
	
	/**
	 * Any existing file is deleted first, then the bitmap is written as PNG, whose lossless
	 * encoding ignores the quality value; try-with-resources closes the stream, and write errors
	 * are only printed.
	 */
	private static void saveBitmap(Bitmap bm, String path, String picName) {  

        File f = new File(path, picName);  
        if (f.exists()) {  
            f.delete();  
        }  
        try (FileOutputStream out = new FileOutputStream(f)) {  
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);  
            out.flush();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        
        } 
	}
	/**
	 * 关闭魅族登录Logo
	 * @param context
	 * @param param
	 */
	public static void mzLoginLogoClose(Context context, String param) {
		// Sent to mSequHandler as an empty ON_GAME_LOGO_SHOW message.
		mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_LOGO_SHOW);
	}
	/**
	 * 微信登录
	 * @param context
	 * @param param
	 */
	public static void weChatLogin(Context context, String param) {
		// param is ignored and an empty extra is passed. On success the result's userId, openid
		// (as weChat) and bindedId are sent as ON_WECHAT_LOGIN, with unionid, nickname, head image
		// and sex packed into "extra" as JSON text; errors send nothing to the engine.
		final JSONObject jsonObj = new JSONObject();
		weChatLogin(context, new IPlatformCallback() {
			
			@Override
			public void onFinished(String data) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject json = new JSONObject();
				JSONObject extraJson = new JSONObject();
				try {
					json.put("userId", jsonObject.opt("userId"));
					json.put("weChat", jsonObject.opt("openid"));
					json.put("bindedId", jsonObject.opt("bindedId"));

					extraJson.put("unionid", jsonObject.opt("unionid"));
					extraJson.put("wxNickname", jsonObject.opt("wxNickname"));
					extraJson.put("wxHeadimgurl", jsonObject.opt("wxHeadimgurl"));
					extraJson.put("wxSex", jsonObject.opt("wxSex"));
					json.put("extra", extraJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (sGameEngine != null) {
					sGameEngine.engineOnEvent(JNIDefine.ON_WECHAT_LOGIN, json.toString());
				}
			}
			
			@Override
			public void onError(ZenErrorCode code, String message) {
				
			}
		}, jsonObj);
	}
	
	/**
	 * 微信绑定
	 * @param context
	 * @param param
	 */
	public static void weChatBind(Context context, String param) {
		// On success the old and new user ids and ids from the result are sent as ON_WECHAT_BIND,
		// with the profile fields packed into "extra" as JSON text; errors send nothing to the
		// engine.
		final JSONObject jsonObj = new JSONObject();
		weChatBind(context, new IPlatformCallback() {
			
			@Override
			public void onFinished(String data) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject json = new JSONObject();
				JSONObject extraJson = new JSONObject();
				try {
					json.put("userIdOld", jsonObject.opt("wxOldUserId"));
					json.put("userIdNew", jsonObject.opt("userId"));
					json.put("weChatOld", jsonObject.opt("wxOldUnionId"));
					json.put("weChatNew", jsonObject.opt("bindingOpenId"));

					extraJson.put("unionid", jsonObject.opt("bindingUnionid"));
					extraJson.put("wxNickname", jsonObject.opt("wxNickname"));
					extraJson.put("wxHeadimgurl", jsonObject.opt("wxHeadimgurl"));
					extraJson.put("wxSex", jsonObject.opt("wxSex"));
					json.put("extra", extraJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (sGameEngine != null) {
					sGameEngine.engineOnEvent(JNIDefine.ON_WECHAT_BIND, json.toString());
				}
			}
			
			@Override
			public void onError(ZenErrorCode code, String message) {
				
			}
		}, jsonObj);
	}
	
	/**
	 * 365平台绑定账号
	 * @param 	context
	 * @param 	param
	 */
	public static void bindThirdUid(Context context, String param) {
		// When offline and not in offline mode, only a retry toast is shown. Only a SUCCEED result
		// reaches the engine, as BIND_THIRD_UID_EVENT with the current user id as userIdOld and
		// the plugin's userId and nickName.
		if (!AndroidUtils.isConnected(context) && !mApp.getBaseInfo().isOffline()) {
			ZenToast.showToast(context.getString(R.string.network_retry_message));
			return;
		}
		try {
			 new ThirdSdkDispatcher("mz365you").bind(context, new IPluginCallback(){
				 @Override
				 public  void onFinished(ZenErrorCode resultCode, String resultData){
				 	ZGLog.i("cowboy","bind call:"+resultData);
				 	if (resultCode == ZenErrorCode.SUCCEED) {
				 		onFinished(resultData);
				 	}
				 }
				 void onFinished(String data){
				 	JSONObject jsonObject = null;
				 	try {
				 		jsonObject = new JSONObject(data);
				 	} catch (JSONException e) {
				 		e.printStackTrace();
				 	}
				 	JSONObject json = new JSONObject();
				 	try {
				 		json.put("userIdOld", mPlatform.getApp().getUserInfo().getUserId());
				 		json.put("userIdNew", jsonObject.opt("userId"));
				 		json.put("nickName", jsonObject.opt("nickName"));
				 	} catch (Exception e) {
				 		e.printStackTrace();
				 	}

				 	if (sGameEngine != null) {
				 		sGameEngine.engineOnEvent(JNIDefine.BIND_THIRD_UID_EVENT, json.toString());
				 	}
				 }
			 },null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 365平台获取账号绑定状态，通过148事件回调 ret
	 * @param 	context
	 * @param 	param
	 */
	public static void checkBindState(Context context, String param) {
		// The plugin's bind state is returned synchronously and sent on as {"ret":n} in
		// CHECK_BIND_STATE_EVENT; exceptions are printed and send no event.
		try {
			int ret = new ThirdSdkDispatcher("mz365you").checkBindState(context, null);
			JSONObject json = new JSONObject();
			json.put("ret", ret);

			if (sGameEngine != null) {
				sGameEngine.engineOnEvent(JNIDefine.CHECK_BIND_STATE_EVENT, json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void weChatLogin(Context context, final IPlatformCallback callback, JSONObject extra) {
		// Offline without offline mode fails at once with LOGIN_FAILURE and the retry message.
		// Otherwise a non-SUCCEED result goes to the callback and is also reported through
		// mobileCollectReport as "code:<code> msg:<data>".
		if (!AndroidUtils.isConnected(context) && !mApp.getBaseInfo().isOffline()) {
			callback.onError(ZenErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
			return;
		}
		new ThirdSdkDispatcher("wechat").login(context, new IPluginCallback() {
			
			@Override
			public void onFinished(ZenErrorCode resultCode, String resultData) {
				if (resultCode == ZenErrorCode.SUCCEED) {
					callback.onFinished(resultData);
				} else {
					callback.onError(resultCode, resultData);
					try {
						new RequestApi().mobileCollectReport(-1, null, 0, 0, "code:" + resultCode.getCode() + " msg:" + resultData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},extra);
	}
	
	public static void weChatBind(Context context, final IPlatformCallback callback, JSONObject extra) {
		// Same offline rule and failure reporting as weChatLogin, but using the dispatcher's bind
		// instead of login.
		if (!AndroidUtils.isConnected(context) && !mApp.getBaseInfo().isOffline()) {
			callback.onError(ZenErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
			return;
		}
		new ThirdSdkDispatcher("wechat").bind(context, new IPluginCallback() {
			
			@Override
			public void onFinished(ZenErrorCode resultCode, String resultData) {
				if (resultCode == ZenErrorCode.SUCCEED) {
					callback.onFinished(resultData);
				} else {
					callback.onError(resultCode, resultData);
					try {
						new RequestApi().mobileCollectReport(-1, null, 0, 0, "code:" + resultCode.getCode() + " msg:" + resultData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, extra);
	}
	
	/**
	 * 读取通讯录联系人信息
	 * @param context
	 * @param param
	 */
    public static String getContact(final Context context, String param) {
        return AndroidUtils.getContactInfo(context, param);
    }
    
    /**
	 * 发送短信邀请
	 * @param param
	 */
	public static void sendInviteSms(final Context context, String param) {
		// Sending is done by PlaEXHelper, which also gets sGameEngine so it can report the result.
		PlaEXHelper.sendInviteSms(context, sGameEngine, param);
	}
    
    public static void loginBySDK(Context context, String param) {
    }
    
	/**
	 * 预留接口
	 * @param param
	 */
	public static void onFinallyBroken(Context context, String param) {
		ZGLog.i(TAG, "onFinallyBroken");
	}
	
	/**
	 * 注销
	 * @param param
	 */
	public static void logout(Context context, String param) {
		// Logs out through the dispatcher of the base info's default SDK, with no callback.
		new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault()).logout(context, null);
	}
	
	/**
	 * 获取信号强度
	 */
	public static void getSignalStrengthInfo(Context context, String param) {

		
		 // Signal strength is reported asynchronously as ON_SIGNALSTRENGTH_CALLBACK; nothing is
		 // returned directly.
		 ZGSignalStrength.getsInstance().getSignalStrength(new IGetsignalStrengthCallBack() {
			
			@Override
			public void onEvent(JSONObject extra) {
				if (sGameEngine != null) {
				  	sGameEngine.engineOnEvent(JNIDefine.ON_SIGNALSTRENGTH_CALLBACK, extra.toString());
				  	ZGLog.e("jitao","getSignalStrengthInfo--->"+extra.toString());
				 }
			}
		});
	}
	
	/**
	 * 获取设备电量
	 */
	public static String getBatteryLevel(Context context, String param) {
		// Returns the level last recorded by BatteryReceiver.
		return BatteryReceiver.getLevel();
	}
	
	/**
	 * 打开摇一摇
	 */
	public static void openShake(Context context, String param) {
		// Each call creates and starts a new Shake whose results go to the engine as
		// ON_OPEN_SHAKE_CALLBACK.
		ZGLog.d("shake", "调用openShake方法");
		shake = new Shake(new IOpenShakeCallback() {
			
			@Override
			public void callback(String msg) {
				if (sGameEngine != null) {
					sGameEngine.engineOnEvent(JNIDefine.ON_OPEN_SHAKE_CALLBACK, msg);
					ZGLog.d("shake", "摇一摇返回结果：" + msg);
				}
			}
		});
		shake.start();
	}
	
	/**
	 * 关闭摇一摇
	 */
	public static void closeShake(Context context, String param) {
		ZGLog.d("shake", "调用closeShake方法");
		if (shake != null) {
			shake.stop();
		}
	}
	
	/**
	 * 获取SD卡下载目录
	 */
	public static String getDownloadDir(Context context, String params) {
		return PathManager.getInstance().getDownloadDir().getAbsolutePath();
	}
    
    /**
     * Requires an integer "gameId"; a missing or invalid value returns before anything changes.
     */
    public static void changeGameId(Context context, String params) {
    	JSONObject jsonObject;
    	int gameId = 0;
    	try {
			jsonObject = new JSONObject(params);
			gameId = jsonObject.getInt("gameId");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
    	mPlatform.getApp().getBaseInfo().setGameId(gameId);
    }
    
    /**
     * Requires an integer "gameVersion"; a missing or invalid value leaves the stored version
     * unchanged.
     */
    public static void changeGameVersion(Context context, String params) {
    	JSONObject jsonObject;
    	int gameVersion = 0;
    	try {
			jsonObject = new JSONObject(params);
			gameVersion = jsonObject.getInt("gameVersion");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
    	mPlatform.getApp().getBaseInfo().setGameVersion(gameVersion);
    }
    
    public static void switchGame(Context context, String params) {
    	mFuncHandler.sendMessage(mFuncHandler.obtainMessage(ActivityCode.SWITCH_GAME, params));
    }
    public static void startApkplugGame(Context context, String params) {
    	mFuncHandler.sendMessage(mFuncHandler.obtainMessage(ActivityCode.START_APKPLUG_GAME, params));
    }
    /**
     * Called on sGameEngine directly, so the engine must be set.
     */
    public static String checkDroidApkInstall(Context context, String params) {
    	return PlatEX.sGameEngine.checkDroidApkInstall(params);
    }
    
    /**
     * Installation runs on a new background thread, so the caller returns at once and gets no
     * result.
     */
    public static void installDroidApk(Context context, final String params) {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				PlatEX.sGameEngine.installDroidApk(params);
			}
		}).start();
    }
    public static String uninstallDroidApk(Context context, String params) {
    	return String.valueOf(PlatEX.sGameEngine.uninstallDroidApk(params));
    }
	
	public static String getSupportAccountSwitch(Context context, String params) {
		return new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault()).getSdkSupportAccountSwitch();
	}
	
	public static String getObbDir(Context context, String params) {
	    return PathManager.getInstance().getObbDir();
	}
	
	/**
	 * Only "portrait" (case ignored) asks for portrait, and only if not already in it; every other
	 * value, including an empty one from malformed JSON, switches to landscape. A non-Activity
	 * context is only logged.
	 */
	public static void changeOrientation(Context context, String params) {
		if (context instanceof Activity) {
			String orientation = "";
			try {
				JSONObject jsonObject = new JSONObject(params);
				orientation = jsonObject.optString("orientation");
			} catch (JSONException e) {
				e.printStackTrace();
				ZGLog.i(TAG, "changeOrientation, params error: " + params);
			}
			
			if (orientation.equalsIgnoreCase("portrait")) {
				int orien = context.getResources().getConfiguration().orientation;
				if (Configuration.ORIENTATION_PORTRAIT != orien) {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			ZGLog.i(TAG, "changeOrientation error, context is not Activity");
		}
	}
	
	/**
	 * Expects {"os":1,"packageName":…}; returns "1" if that package is installed and "2"
	 * otherwise, including for another os value, a missing name or malformed JSON.
	 */
	public static String checkApkInstall(Context context, String params) {
		String packageName = null;
		int os = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			os = jsonObject.getInt("os");
			if (1 == os) {
				packageName = jsonObject.getString("packageName");
			} else {
				ZGLog.e(TAG, "os error");
			}
		} catch (JSONException e) {
			ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
		}
		if (TextUtils.isEmpty(packageName)) {
			ZGLog.e(TAG, "package name is null");
			return "2";
		}
		
		boolean res = AndroidUtils.isApkInstalled(context, packageName);
		return res ? "1" : "2";
	}
	
	/**
	 * The path is read only when os is 1; the empty check only logs, and the install call still
	 * runs with whatever path was read.
	 */
	public static void installApk(Context context, String params) {
		String packagePath = null;
		int os = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			os = jsonObject.getInt("os");
			if (1 == os) {
				packagePath = jsonObject.getString("path");
			} else {
				ZGLog.e(TAG, "os error");
			}
		} catch (JSONException e) {
			ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
		}
		if (TextUtils.isEmpty(packagePath)) {
			ZGLog.e(TAG, "package path is null");
		}
		
		AndroidUtils.installApk(context, packagePath);
	}
	
	/**
	 * Needs os 1 with packageName and defaultActivity; as in installApk, a missing value is only
	 * logged before the launch call.
	 */
	public static void startApk(Context context, String params) {
		String packageName = null;
		String defaultActivity = null;
		int os = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			os = jsonObject.getInt("os");
			if (1 == os) {
				packageName = jsonObject.getString("packageName");
				defaultActivity = jsonObject.getString("defaultActivity");
			} else {
				ZGLog.e(TAG, "os error");
			}
		} catch (JSONException e) {
			ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
		}
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(defaultActivity)) {
			ZGLog.e(TAG, "package or defaultActivity name is null");
		}
		
		AndroidUtils.launchApkWithoutIcon(context, packageName, defaultActivity);
	}
	
	public static void showRealNameDialog(final Context context, String params) {
		// The real-name result goes to the engine as ON_REAL_NAME_CALLBACK with ret 2 on success,
		// 0 on failure and 1 on skip.
		IRealName iRealName = new IRealName() {

	        @Override
	        public void onSuccess() {
	            JSONObject jsonObject = new JSONObject();
	            try {
	                jsonObject.put("ret", 2);
	            } catch (JSONException e) {

	            }
	            sGameEngine.engineOnEvent(JNIDefine.ON_REAL_NAME_CALLBACK, jsonObject.toString());
	        }

	        @Override
	        public void onFailed() {
	            JSONObject jsonObject = new JSONObject();
	            try {
	                jsonObject.put("ret", 0);
	            } catch (JSONException e) {

	            }
	            sGameEngine.engineOnEvent(JNIDefine.ON_REAL_NAME_CALLBACK, jsonObject.toString());
	        }

	        @Override
	        public void onSkip() {
	            JSONObject jsonObject = new JSONObject();
	            try {
	                jsonObject.put("ret", 1);
	            } catch (JSONException e) {

	            }
	            sGameEngine.engineOnEvent(JNIDefine.ON_REAL_NAME_CALLBACK, jsonObject.toString());
	        }
	    };
	    
		AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog always comes from the "ZEN_GAME" dispatcher and is opened on the main
				// thread.
				new ThirdSdkDispatcher("ZEN_GAME").showRealNameDialog(context, iRealName);
			}
		});
	}
	
	public static void showCustomerServicePage(Context context, String params) {
		// Starts CustomActivity from the given context; param is not used.
		Intent intent = new Intent();
		intent.setClass(context, CustomActivity.class);
		context.startActivity(intent);
	}
	
	public static void login(final Context context, final boolean autoLogin) {
		// Clearing the flag routes results through the legacy onLoginBack. autoLogin posts
		// ON_GAME_INIT and reports roadmap "200|4"; otherwise the account-switch flow runs and
		// reports through onNewLoginBack.
		newLoginOrSwitchAccount = false;
    	AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (autoLogin) {
					TimeStatistics.appendTime("gameInitSucc");
					mSequHandler.sendEmptyMessage(ActivityCode.ON_GAME_INIT);
					PlatEX.reportNewbieRoadmap(context, "200|4", true);
				} else {
					mPlatform.switchAccount(context, buildCallback());
				}
			}
			
            private IPlatformCallback buildCallback() {
                return new IPlatformCallback() {
                    @Override
                    public void onFinished(String data) {
                        onNewLoginBack(SUCCEED, DevDefine.buildUserJson(context, data));
                    }

                    @Override
                    public void onError(final ZenErrorCode resultCode, String data) {
                    	loginErrorCallback(resultCode, data);
                    }
                };
            }
		});
    }
	
	/**
	 * Maps SDK cancel codes to SWITCH_ACCOUNT_CANCELED or CANCELED and all others to FAILED,
	 * putting in a default message when data is empty.
	 */
	private static void loginErrorCallback(ZenErrorCode resultCode, String data) {
		if (resultCode == ZenErrorCode.SWITCH_ACCOUNT_CANCLE) {
			onNewLoginBack(SWITCH_ACCOUNT_CANCELED, TextUtils.isEmpty(data) ? "switch account cancel" : data);
		} else if (resultCode == ZenErrorCode.LOGIN_CANCLE) {
			onNewLoginBack(CANCELED, TextUtils.isEmpty(data) ? "login cancel" : data);
		} else {
			onNewLoginBack(FAILED, TextUtils.isEmpty(data) ? "login failed" : data);
		}
	}
    
    public static void switchAccount(final Context context) {
    	// Results go to onSwitchAccountBack with fixed messages for cancel and failure, not
    	// through onNewLoginBack.
    	newLoginOrSwitchAccount = false;
    	AndroidUtils.runOnMainThread(new Runnable() {
    		
			@Override
			public void run() {
				mPlatform.switchAccount(context, new IPlatformCallback() {

					@Override
					public void onFinished(String data) {
						sGameEngine.onSwitchAccountBack(SUCCEED, DevDefine.buildUserJson(context, data));
					}

					@Override
					public void onError(final ZenErrorCode resultCode, String data) {
						if (resultCode == ZenErrorCode.LOGIN_CANCLE){
							sGameEngine.onSwitchAccountBack(CANCELED, "登录取消");
						}else{
							sGameEngine.onSwitchAccountBack(FAILED, "登录失败");
						}
					}
				});
			}
		});
    }
	
	/**
	 * Set by newLogin and newSwitchAccount and cleared by login and switchAccount; onNewLoginBack
	 * reads it to choose between the ON_LOGIN_BACK event and the legacy onLoginBack.
	 */
	public static boolean newLoginOrSwitchAccount = false;
	public static void newLogin(final Context context, final String param) {
		// The param is passed as the ON_GAME_INIT message obj, which sets it apart from the
		// autoLogin path in login, where no obj is given.
		newLoginOrSwitchAccount = true;
    	AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				TimeStatistics.appendTime("gameInitSucc");
				Message msg = Message.obtain();
				msg.what = ActivityCode.ON_GAME_INIT;
				msg.obj = param;
				mSequHandler.sendMessage(msg);
				reportNewbieRoadmap(context, "200|4", true);
			}
		});
    }
    public static void newSwitchAccount(final Context context, final String param) {
    	// Same switch flow as login(false), but with the flag set so results arrive as
    	// ON_LOGIN_BACK events.
    	newLoginOrSwitchAccount = true;
    	AndroidUtils.runOnMainThread(new Runnable() {
    		
			@Override
			public void run() {
				mPlatform.switchAccount(context, buildCallback());
			}
			
            private IPlatformCallback buildCallback() {
                return new IPlatformCallback() {
                    
                    @Override
                    public void onFinished(String data) {
                        onNewLoginBack(SUCCEED, DevDefine.buildUserJson(context, data));
                    }

                    @Override
                    public void onError(final ZenErrorCode resultCode, String data) {
                    	loginErrorCallback(resultCode, data);
                    }
                };
            }
		});
    }
    
    public static void onNewLoginBack(int resultCode, String msg) {
    	// The new flow sends {"code":n,"msg":…} as ON_LOGIN_BACK, e.g. {"code":1,"msg":"<user
    	// json>"}. The legacy flow calls onLoginBack but drops SWITCH_ACCOUNT_CANCELED.
    	if (newLoginOrSwitchAccount) {
    		JSONObject jsonObject = buildJson(resultCode, msg);
    		 if (jsonObject != null) {
    			ZGLog.i("OnEvent", "OnEvent " + JNIDefine.ON_LOGIN_BACK + ": " + jsonObject.toString());
                sGameEngine.engineOnEvent(JNIDefine.ON_LOGIN_BACK, jsonObject.toString());
    		}
		} else {
			if (resultCode != SWITCH_ACCOUNT_CANCELED) {
				ZGLog.i("OnEvent", "WingsOnEvent onLoginBack: " + resultCode + msg);
				sGameEngine.onLoginBack(resultCode, msg);
			}
		}
    }
    
    /**
     * Returns null if building fails, and onNewLoginBack then sends nothing.
     */
    private static JSONObject buildJson(int resultCode, String msg) {
    	JSONObject jsonObject = null;
    	try {
			jsonObject = new JSONObject();
			jsonObject.put("code", resultCode);
			jsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
    	return jsonObject;
    }
    
    public static void newPay(Context context, final String param) {
    	// The current GameEngine value is the type that decides whether goodsid is turned into
    	// text on success.
    	newPayByJNI(context, param, GameEngine);
    }

    public static void startGame(Context context, String param) {
    }

    public static void launchGameModule(Context context, String param) {
    	// Module entries do nothing unless the base info marks this build as modular; when
    	// embedding is prohibited, launching shows a toast instead.
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (!CheckControl.prohibitEmbed()) {
    		try {
        		GameModule module = new Gson().fromJson(param, GameModule.class);
        		ModuleAgent.getInstance().launch(context, module, null);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		} else {
			ZenToast.showToast("暂不支持该功能");
		}
    }
    
    /**
     * "module" and "updateModule" are each optional, and a missing one is passed to
     * ModuleAgent.update as null.
     */
    public static void updateGameModule(Context context, String param) {
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (CheckControl.prohibitEmbed()) {
    		return;
		}
    	try {
    		JSONObject json = new JSONObject(param);
    		GameModule moduleOld = null;
    		GameModule moduleNew = null;
    		if (json.opt("module") != null) {
    			moduleOld = new Gson().fromJson(json.opt("module").toString(), GameModule.class);
			}
    		if (json.opt("updateModule") != null) {
    			moduleNew = new Gson().fromJson(json.opt("updateModule").toString(), GameModule.class);
			}
    		ModuleAgent.getInstance().update(context, moduleOld, moduleNew, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * 预加载模块游戏
     * 只会下载游戏，不启动游戏
     * @param context
     * @param param
     */
    public static void preloadGameModule(Context context, String param) {
    	// Downloads only; the module is not started.
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (CheckControl.prohibitEmbed()) {
    		return;
    	}
    	try {
    		GameModule module = new Gson().fromJson(param, GameModule.class);
    		ModuleAgent.getInstance().preload(context, module);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 关闭模块游戏对话框，已废弃，不执行任何操作
     * @param context
     * @param param
     */
    @Deprecated
    public static void closeModuleDialog(Context context, String param) {
    	
    }
    
    public static void exitGameModule(Context context, String param) {
    	// Clears the embedded game id and stores the base info back before the engine leaves the
    	// module; setGameId re-stores the same id.
    	ZGLog.i("wings", "exitGameModule----->" + param);
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (CheckControl.prohibitEmbed()) {
    		return;
		}
    	try {
    		ZenBaseInfo baseInfo = mPlatform.getApp().getBaseInfo();
    		baseInfo.setEmbdeGameId(0);
    		baseInfo.setGameId(baseInfo.getGameId());
    		mPlatform.getApp().setBaseInfo(baseInfo);
    		sGameEngine.exitGameModule(context);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * With data sharing, both ids take the host's game id; otherwise both take the module's. For
     * host 100 and module 200, sharing gives embed 100 and game 100, while without sharing both
     * become 200. The engine always gets the module's own id.
     */
    public static void startGameModule(Context context, String param) {
    	ZGLog.i("wings", "startGameModule----->" + param);
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (CheckControl.prohibitEmbed()) {
    		return;
		}
    	try {
    		GameModule module = new Gson().fromJson(param, GameModule.class);
    		ZenBaseInfo baseInfo = mPlatform.getApp().getBaseInfo();
    		if (module.isIsDataSharing()) {
    			baseInfo.setEmbdeGameId(baseInfo.getGameId());
    			baseInfo.setGameId(baseInfo.getGameId());
    		} else {
    			baseInfo.setEmbdeGameId(module.getGameId());
    			baseInfo.setGameId(module.getGameId());
    		}
    		mPlatform.getApp().setBaseInfo(baseInfo);
    		
    		sGameEngine.startGameModule(context, module.getGameId(), module.getModuleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    

    /**
     * desc: 查询模块是否安装或具备检查功能
     * 结果通过1105事件回调：
     * 		成功 ->  {status: 8, progress: 100, module: "xxx"}
     * 		失败 ->  {status: 16, progress: 0, module: "xxx"}
     */
    public static void checkGameModule(Context context, String param) {
    	// The check result comes back through onEventCheckCallback: status 8 with progress 100 on
    	// success, status 16 with progress 0 on error.
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
    		return;
		}
    	if (CheckControl.prohibitEmbed()) {
    		ZenToast.showToast("暂不支持该功能");
    		return;
		}
    	try {
    		final GameModule module = new Gson().fromJson(param, GameModule.class);
    		ModuleAgent.getInstance().check(context, module, new IPlatformCallback() {
				
				@Override
				public void onFinished(String data) {
					onEventCheckCallback(module, 8, 100);
				}
				
				@Override
				public void onError(ZenErrorCode code, String data) {
					onEventCheckCallback(module, 16, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The event is queued on the GL thread through glSurfaceView, with the module serialized to
     * JSON text inside the payload; with no view, or when the build is not modular, nothing is
     * sent.
     */
    private static void onEventCheckCallback(final GameModule module, final int status, final int progress) {
    	if (!mPlatform.getApp().getBaseInfo().isModule()) {
			return;
		}
    	if (glSurfaceView != null) {
			glSurfaceView.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("module", new Gson().toJson(module));
						json.put("status", status);
						json.put("progress", progress);
						ZGLog.i("OnEvent", "OnEvent " + JNIDefine.CHECK_MODULE_RESULT + ": " + json.toString());
						sGameEngine.engineOnEvent(JNIDefine.CHECK_MODULE_RESULT, json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }

	public static String getPhoneIP(Context context, String param) {

		// getIp is called twice, once for the log and once for the return value.
		ZGGetPhoneIP phoneIp = new ZGGetPhoneIP(context);
		ZGLog.e("action", "action 134 return:" + phoneIp.getIp());
		return phoneIp.getIp();
	}

	/**
	 * Opens the Wi-Fi settings and returns {"code":1,"reason":""}; if the start fails it returns
	 * {"code":0,"reason":<exception>}, and "" if even that JSON cannot be built.
	 */
	public static String  showWifiNetSetting(Context context, String param) {
		String retStr = "";
		try {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(intent);
			JSONObject json = new JSONObject();
			json.put("code", 1);
			json.put("reason", "");

			retStr = json.toString();

		} catch (Exception e) {

			try {

				JSONObject json = new JSONObject();
				json.put("code", 0);
				json.put("reason", e.toString());

				retStr = json.toString();
			} catch (Exception er) {

			}
		}

		return retStr;
	}

	//检查是否有可用广告
	public static void adHasReady(final Context context, String param){
		// Needs the ad alias table, the ad app info and a non-zero adSceneId. The server is asked
		// with flag "1", and only a ret of 1 with a non-empty adId goes on: the alias for that
		// numeric id picks the ad plugin, whose readiness message is sent as AD_HAS_READY_EVENT.
		try {
			final SparseArray<String> mAdTypeAlias = ZGPlatform.getInstance().getAdTypeAlias();
			final String mAdAppInfo = ZGPlatform.getInstance().getAllAdType();
			JSONObject jsonObject = new JSONObject(param);
			int adSenceId = jsonObject.optInt("adSceneId");
			if(mAdTypeAlias.size() == 0 || TextUtils.isEmpty(mAdAppInfo) || adSenceId == 0) {
				return;
			}
			RequestApi requestApi = new RequestApi();
			requestApi.adShowGetAd(mAdAppInfo, String.valueOf(adSenceId), "1", new IThirdPluginCallback() {
				@Override
				public void onFinished(JSONObject data) {
					if(data == null || data.optInt("ret") != 1) {
						return;
					}
					JSONObject adData = data.optJSONObject("data");
					String adId = adData.optString("adId");
					if(TextUtils.isEmpty(adId)) {
						return;
					}
					int adID = Integer.valueOf(adId);
					String adName = mAdTypeAlias.get(adID);
					new ThirdSdkAdPluginV2(adName).hasReady(context, new IPluginCallback() {
						@Override
						public void onFinished(ZenErrorCode code, String msg) {
							sGameEngine.engineOnEvent(JNIDefine.AD_HAS_READY_EVENT, msg);
						}
					}, null);

				}

				@Override
				public void onError(String param) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//开始广告展示
	public static void adStartShow(final Context context, String param){
		// Also needs a non-zero adType, and asks the server with flag "0". Both adId and orderId
		// must be present; orderId is added to the request JSON passed to the plugin, and adType 1
		// shows a banner while any other value shows an interstitial, with the result sent as
		// AD_SHOW_RESULT_EVENT.
		try {
			final SparseArray<String> mAdTypeAlias = ZGPlatform.getInstance().getAdTypeAlias();
			final String mAdAppInfo = ZGPlatform.getInstance().getAllAdType();
			final JSONObject jsonObject = new JSONObject(param);
			final int adType = jsonObject.optInt("adType");
			int adSenceId = jsonObject.optInt("adSceneId");
			if(mAdTypeAlias.size() == 0 || TextUtils.isEmpty(mAdAppInfo) || adSenceId == 0 || adType == 0) {
				return;
			}
			RequestApi requestApi = new RequestApi();
			requestApi.adShowGetAd(mAdAppInfo, String.valueOf(adSenceId), "0", new IThirdPluginCallback() {
				@Override
				public void onFinished(JSONObject data) {
					if(data == null || data.optInt("ret") != 1) {
						return;
					}
					JSONObject adData = data.optJSONObject("data");
					String adId = adData.optString("adId");
					String orderId = adData.optString("orderId");
					if(TextUtils.isEmpty(adId) || TextUtils.isEmpty(orderId)) {
						return;
					}

					try {
						if (!TextUtils.isEmpty(orderId)) {
							jsonObject.put("orderId", orderId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					int adID = Integer.valueOf(adId);
					String adName = mAdTypeAlias.get(adID);
					if (adType == 1){
						new ThirdSdkAdPluginV2(adName).showBanner(context, new IPluginCallback() {
							@Override
							public void onFinished(ZenErrorCode code, String msg) {
								sGameEngine.engineOnEvent(JNIDefine.AD_SHOW_RESULT_EVENT, msg);
							}
						},jsonObject);
					}else{
						new ThirdSdkAdPluginV2(adName).showInterstitial(context, new IPluginCallback() {
							@Override
							public void onFinished(ZenErrorCode code, String msg) {
								sGameEngine.engineOnEvent(JNIDefine.AD_SHOW_RESULT_EVENT, msg);
							}
						},jsonObject);
					}

				}

				@Override
				public void onError(String param) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public static String getImeiByChaoShen(Context context, String params) {
		// The device id is read only when READ_PHONE_STATE is granted; otherwise, or when it is
		// empty, the fallback file's contents are used with a leading "*", and "" is returned when
		// neither gives a value.
		TelephonyManager telephonyManager = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		boolean checkResult = AndroidUtils.checkPermission(mApp, "android.permission.READ_PHONE_STATE");
		if (checkResult) {
			imei = telephonyManager.getDeviceId();
		}
		if(TextUtils.isEmpty(imei)){
			String webpath = "/data/local/tmp/info/info.txt";
			File webFile = new File(webpath);
			if(webFile.exists()){
				imei = FileUtils.readFile2String(webFile);
				if(imei == null){
					imei = "";
				}else {
					imei = "*" + imei;
				}
			}
		}
		return imei;
	}

	public static void yybVPlusCampaign(Context context, String params) {
		// Calls doYybCampaign(Context) by reflection on the "YYBMD" plugin.
		Class<?>[] classes = new Class<?>[] {Context.class};
		Object[] args = new Object[] {context};
		ThirdSdkReflect.invoke1("YYBMD", "doYybCampaign", classes, args);
	}
}
