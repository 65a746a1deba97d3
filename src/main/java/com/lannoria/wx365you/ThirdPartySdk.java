/*
 * WeChat login plugin built on WxSdkHelper that combines WeChat authorization with the locally
 * stored recent account. init sets up the ExternalPrefsUtils store that AccountUtils reads, and
 * then hands over to the helper. login either sends a SendAuth request or, when a thirdUid is
 * cached in the "txwx_login" preferences, logs in with it directly. weChatLoginAuth sends the code
 * or thirdUid plus the recent username and a hashed password to pay/wechat/login. It caches the
 * returned thirdUid on success and clears it on error, and it needs mContext and mCallback, which
 * login sets first.
 */
package com.lannoria.wx365you;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.utils.WxSdkHelper;
import com.zengamelib.security.AESUtils;
import com.zengamelib.utils.BaseUtils;
import com.zengamelib.utils.ExternalPrefsUtils;
import com.zengamelib.utils.ZenContext;

import java.io.File;

import org.json.JSONObject;

public class ThirdPartySdk extends WxSdkHelper {

	private static ThirdPartySdk sInstance = null;

	/**
	 * Single shared instance; later names are ignored.
	 */
	public static synchronized ThirdPartySdk getInstance(String name) {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk(name);
		}
		return sInstance;
	}
	
	private ThirdPartySdk(String name) {
		super(name);
		// The type comes from the app's pay-type map keyed by this plugin's name.
		mType = mApp.getPayTypes().get(name);
		mInitOnline = true;
		// Overwrites the shared static ZG_WX_TYPE that the wechat ThirdPartySdk login sets to 2.
		DevDefine.ZG_WX_TYPE=3;

	}

	@Override
	public void init(Context context, IPluginCallback callback,
                     JSONObject configJSON) {
		// The store name is built from mGameType plus mPreferenceName, the same name
		// weChatLoginAuth uses to find the backup file.
		ExternalPrefsUtils.getInstance().init(context, DevDefine.mGameType + "Game",
				DevDefine.mGameType + DevDefine.mPreferenceName);
		super.init(context, callback, configJSON);
	}
	
	@Override
	public void login(Context context, IPluginCallback callback,
                      JSONObject loginJSON) {

		super.login(context, callback, loginJSON);
		// Only blocks when the API exists and WeChat is missing; a null API falls through to the
		// "init failed" toast below.
		if (msgApi != null && !msgApi.isWXAppInstalled()) {
			ZenToast.showToast("您未安装微信，请先安装微信");
		} else {
			mContext = context;
			mCallback = callback;
			if(msgApi != null) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("txwx_login", Context.MODE_PRIVATE);
				String lastThirdUid = sharedPreferences.getString("thirdUid", "");
				// With no cached thirdUid a fresh WeChat authorization is requested; otherwise
				// WeChat is skipped and the cached thirdUid is sent with an empty code.
				if(TextUtils.isEmpty(lastThirdUid)) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					msgApi.sendReq(req);
				}else {
					weChatLoginAuth("", lastThirdUid);
				}
			}else {
				ZenToast.showToast("初始化失败");
			}
		}
	}

	@Override
	public void pay(Context context, IPluginCallback callback, JSONObject param,
                    String payTid, ZenPayInfo info) {
		super.pay(context, callback, param, payTid, info);
	}

	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		super.appendQueryParameter(builder);
	}

	/**
	 * Code-only overload; the empty thirdUid is then left out of the request.
	 */
	public void weChatLoginAuth(String code){
		weChatLoginAuth(code, "");
	}
	public void weChatLoginAuth(String code, String thirdUid) {
		Uri.Builder builder = Uri.parse(String.format("http://%s/%s",
				mApp.getBaseInfo().getHost(), "pay/wechat/login")).buildUpon();
		// Empty values are omitted, so a request carries the code, the thirdUid, or both.
		if(!TextUtils.isEmpty(code)){
			builder.appendQueryParameter("wxCode", code);
		}
		if (!TextUtils.isEmpty(thirdUid)){
			builder.appendQueryParameter("thirdUid", thirdUid);
		}
		
		String recentAccount[] = AccountUtils.getRecentAccount();
		// The backup file is only consulted when AccountUtils has no usable recent account and the
		// file exists.
		File mBackupFile = new File(mContext.getFilesDir(), DevDefine.mGameType + DevDefine.mPreferenceName + ".xml");
		if (recentAccount == null && mBackupFile.exists()) {
			//备份防丢失
			recentAccount = getBackupRecentAccount(mContext.getFilesDir().getAbsolutePath());
		}
		if (recentAccount != null && recentAccount.length > 1) {
			builder.appendQueryParameter("username", recentAccount[0]);
			// The password is never sent as stored: it goes as md5(md5(password) followed by a
			// constant suffix).
			builder.appendQueryParameter("pwd", BaseUtils.md5Str(BaseUtils.md5Str(recentAccount[1])+"YOUR_PASSWORD_SALT"));
		}
		// Success caches the response's thirdUid (an empty string if absent) so the next login
		// skips WeChat; an error removes it, forcing a new SendAuth next time.
		loginAuth(mContext, mCallback, builder.toString(), new PlatformCallback() {
			
			@Override
			public void onFinished(JSONObject result) {
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("txwx_login", Context.MODE_PRIVATE);
				sharedPreferences.edit().putString("thirdUid", result.optString("thirdUid")).commit();
			}
			
			@Override
			public void onError(String error) {
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("txwx_login", Context.MODE_PRIVATE);
				sharedPreferences.edit().remove("thirdUid").commit();
			}
		});
	}
	
	//获取备份的最近登录的账号与密码
	private String[] getBackupRecentAccount(String path) {
		// Reads the backup preferences under the given directory with the same keys and decryption
		// that AccountUtils uses.
		SharedPreferences sp = getBackupSharedPrefs(path, DevDefine.mGameType + DevDefine.mPreferenceName);
		if(sp != null) {
			String account = sp.getString(AccountUtils.RECENT_ACCOUNT, "");
			if (!TextUtils.isEmpty(account)) {
				String password = getPassword(sp, account);
				if (!TextUtils.isEmpty(password))
					return new String[]{account, password};
			}
		}
		return null;
	}

	private SharedPreferences getBackupSharedPrefs(String path, String name) {
		// Yields null for an empty path, which getBackupRecentAccount treats as no backup.
		return !TextUtils.isEmpty(path)? new ZenContext().getSharedPreferences(path, name) : null;
	}

	private String getPassword(SharedPreferences sp, String account) {
		String encryptPwd = sp.getString(AccountUtils.SYMBOL + account, "");
		// Null when no encrypted entry exists; otherwise decrypted with the account name, as in
		// AccountUtils.getPassword.
		return !TextUtils.isEmpty(encryptPwd)? AESUtils.decrypt(encryptPwd, account) : null;
	}
}
