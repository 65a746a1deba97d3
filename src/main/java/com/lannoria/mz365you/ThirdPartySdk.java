/*
 * Binds the logged-in user to the channel's most recent saved account. bind sends the account's
 * name and password with the user id to the server, and on success stores true under the user id
 * in private preferences. checkBindState reads only that local flag, and nothing here sets it back
 * to false, so it stays 1 on this device after one successful bind.
 */
package com.lannoria.mz365you;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.wx365you.AccountUtils;

import org.json.JSONObject;

/**
 * The Flyme 365you channel ("mz365you", "MZ_365YOU"): binds the logged-in user to the saved 365you account and
 * keeps the bind state per user.
 */
public class ThirdPartySdk extends ThirdSdkAdapter {
	private static final String BIND_THIRD_UID = "pay/user/bindThirdUid";
	private static final String BIND_PREFS = "mz365you_bind";
	private static ThirdPartySdk sInstance;

	public static synchronized ThirdPartySdk getInstance(String name) {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk(name);
		}
		return sInstance;
	}

	private ThirdPartySdk(String name) {
		super(name);
	}

	@Override
	public void bind(final Context context, final IPluginCallback callback, JSONObject props) {
		// account[0] is sent as username and account[1] as password; both a saved account and a
		// logged-in user are required, otherwise LOGIN_FAILURE is reported without a request.
		String[] account = AccountUtils.getRecentAccount();
		if (account == null || mApp.getUserInfo() == null) {
			callback.onFinished(ZenErrorCode.LOGIN_FAILURE, "没有可绑定的365账号");
			return;
		}
		final String userId = mApp.getUserInfo().getUserId();
		Uri.Builder builder = Uri.parse(String.format("http://%s/%s", mApp.getBaseInfo().getHost(), BIND_THIRD_UID)).buildUpon();
		builder.appendQueryParameter("userId", userId);
		builder.appendQueryParameter("username", account[0]);
		builder.appendQueryParameter("password", account[1]);
		// loginThirdSdk adds the common parameters behind this query and answers through
		// userListener, so json is the user object or the whole answer, never null.
		new RequestApi().loginThirdSdk(builder.toString(), new RequestApi.Callback() {
			@Override
			public <T> void onFinished(T result, JSONObject json) {
				// commit writes synchronously, so checkBindState sees the flag as soon as the
				// callback runs; the parsed result itself is not used.
				context.getSharedPreferences(BIND_PREFS, Context.MODE_PRIVATE).edit().putBoolean(userId, true).commit();
				callback.onFinished(ZenErrorCode.SUCCEED, json.toString());
			}

			@Override
			public void onError(String error) {
				callback.onFinished(ZenErrorCode.LOGIN_FAILURE, error);
			}
		});
	}

	/** 1: the logged-in user is bound to a 365you account, 0: not. */
	@Override
	public int checkBindState(Context context, IPluginCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences(BIND_PREFS, Context.MODE_PRIVATE);
		return mApp.getUserInfo() != null && prefs.getBoolean(mApp.getUserInfo().getUserId(), false) ? 1 : 0;
	}
}
