/*
 * Starts plugin SDK dispatchers and reads build settings from assets. Every start goes through
 * initDispatcher, which gives the caller's callback only to the SDK named by belong and reports
 * the results of all others. readBaseInfo turns build_app.properties into JSON, maps it to
 * ZenBaseInfo with Gson, then fills in gameId and builds the channel strings from the properties
 * and an optional market channel, taken from external storage or the class path. readSdkNames
 * parses a second asset into two maps the caller supplies.
 */
package com.lannoria.platform;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.zengamelib.utils.BaseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts plugin SDK dispatchers and reads build settings from the APK assets.
 */
public class PlatformLoader {
	private final static String SDK_NAME_FILE = "build_sdk_name.properties";
	private final static String APP_CONFIG_FILE = "build_app.properties";

	/**
	 * Passing the same name as belong routes that SDK's result to callback.
	 */
	public static void initSdk(final Context context, final String sdkName, final String belong, final IPluginCallback callback) {
		ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
		initDispatcher(context, dispatcher, sdkName, belong, callback);
	}

	/**
	 * Each name gets a new dispatcher. callback reaches only a name equal to belong, so for a list
	 * without belong it is never called.
	 */
	public static void initSdks(final Context context, ArrayList<String> sdkNames, final String belong, final IPluginCallback callback) {
		for (int i = 0; i < sdkNames.size(); i++) {
			final String sdkName = sdkNames.get(i);
			ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
			initDispatcher(context, dispatcher, sdkName, belong, callback);
		}
	}

	/**
	 * Same effect as initSdk.
	 */
	public static void startSdk(final Context context, String sdkName, final String belong, final IPluginCallback callback) {
		ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
		initDispatcher(context, dispatcher, sdkName, belong, callback);
	}

	/**
	 * Starts only dispatchers whose carrier matches the device's current carrier. belong is null,
	 * so every init result is reported.
	 */
	public static void initCarrierSdks(final Context context, ArrayList<String> sdkNames) {
		for (int i = 0; i < sdkNames.size(); i++) {
			final String sdkName = sdkNames.get(i);
			ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
			// CarrierType.getType is evaluated for each name. An SDK whose carrier differs is not
			// started, and nothing is reported for it.
			if (dispatcher.getCarrier() == CarrierType.getType(context)) {
				initDispatcher(context, dispatcher, sdkName, null, null);
			}
		}
	}

	/**
	 * The caller creates the dispatcher, so initCarrierSdks can read its carrier before deciding;
	 * this method calls init on it exactly once.
	 */
	private static void initDispatcher(final Context context, ThirdSdkDispatcher dispatcher, final String sdkName, final String belong, final IPluginCallback callback) {
		// Only the SDK named by belong gets the caller's callback. Every other SDK's result is
		// reported as "<sdkName>#success" or "<sdkName>#failed". An empty sdkName always takes the
		// reporting path.
		if (!TextUtils.isEmpty(sdkName) && sdkName.equals(belong)) {
			dispatcher.init(context, callback, null);
		} else {
			dispatcher.init(context, new IPluginCallback() {
				@Override
				public void onFinished(ZenErrorCode what, String result) {
					// 初始化sdk结果返回值统计
					if (what == ZenErrorCode.SUCCEED) {
						ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.INIT_THIRT_PAY, sdkName + "#success");
					} else {
						ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.INIT_THIRT_PAY, sdkName + "#failed");
					}
				}
			}, null);
		}
	}

	/**
	 * Builds ZenBaseInfo from build_app.properties. The result is null when the asset cannot be
	 * opened or Gson rejects the JSON.
	 */
	public static ZenBaseInfo readBaseInfo(Context context) {
		// Null here means the asset could not be opened. A config with no keys still maps to a
		// ZenBaseInfo holding Gson defaults.
		JSONObject json = readAppConfig(context);
		ZenBaseInfo baseInfo = null;
		if (null != json) {
			try {
				Gson gson = new Gson();
				baseInfo = gson.fromJson(json.toString(), ZenBaseInfo.class);
			} catch (JsonSyntaxException e) {
			}
		}
		// Everything below runs only when there is base info; otherwise null is returned, so the
		// caller can tell the config is missing or unreadable.
		if (null != baseInfo) {
			int gameId = baseInfo.getGameId();
			// A gameId of 0 falls back to appId read as an int; a non-numeric appId leaves it at
			// 0.
			if (0 == gameId) {
				try {
					gameId = Integer.parseInt(baseInfo.getAppId());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Written back even when unchanged, so the stored gameId is always the resolved one.
			baseInfo.setGameId(gameId);

			// Example: channel "10", subChannel "3" and market "55" give updateChannel "10.3" and
			// channel "10.3.55". With no market found, channel becomes "10.3".
			StringBuilder updateChanbuilder = new StringBuilder();
			updateChanbuilder.append(baseInfo.getChannel()).append('.');
			updateChanbuilder.append(baseInfo.getSubChannel());
			baseInfo.setUpdateChannel(updateChanbuilder.toString());

			// The debug file on external storage takes precedence over mmiap.xml on the class
			// path.
			String market = readDebugChannel();
			if (TextUtils.isEmpty(market)) {
				String mmiap = readMmiapChannel(context);
				if (!TextUtils.isEmpty(mmiap)) {
					updateChanbuilder.append('.').append(mmiap);
					// marketChannel is set only when a market value is found; otherwise it keeps
					// what Gson read.
					baseInfo.setMarketChannel(mmiap);
				}
			} else {
				updateChanbuilder.append('.').append(market);
				baseInfo.setMarketChannel(market);
			}
			baseInfo.setChannel(updateChanbuilder.toString());
		}
		return baseInfo;
	}

	/**
	 * Each line reads "belong-n=sub-m,sub-m". For example, "a-1=x-2,y-3" gives channelInt {a:1,
	 * x_a:2, y_a:3} and channelMap {x_a:a, y_a:a}. Blank lines and lines starting with # are
	 * skipped.
	 */
	public static void readSdkNames(Context context, HashMap<String, String> channelMap, HashMap<String, Integer> channelInt) {
		// Entries are added to the caller's maps and never cleared, so a key seen twice keeps its
		// last value. A failure to open the asset leaves the maps untouched.
		try {
			InputStream inputStream = context.getAssets().open(SDK_NAME_FILE);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (TextUtils.isEmpty(line) || line.startsWith("#")) {
					continue;
				}
				String[] strArray = line.split("=");
				// A line without '=' is skipped.
				if (strArray.length > 1) {
					String[] subChannels = strArray[1].trim().split(",");
					String[] key = strArray[0].trim().split("-");
					String belong = key[0];
					channelInt.put(belong, BaseUtils.parseInt(key[1]));
					for (int i = 0; i < subChannels.length; i++) {
						String[] values = subChannels[i].split("-");
						// Suffixing the belong keeps the same sub name under two belongs as two
						// distinct keys, for example "x_a" and "x_b".
						String mark = values[0] + "_" + belong;
						channelMap.put(mark, belong);
						channelInt.put(mark, BaseUtils.parseInt(values[1]));
					}
				}
			}
			inputStream.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static JSONObject readAppConfig(Context context) {
		JSONObject json = null;
		try {
			InputStream inputStream = context.getAssets().open(APP_CONFIG_FILE);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			// The JSONObject is created only after the asset opens. A null return therefore means
			// the open failed, while a later read error returns the keys gathered so far.
			json = new JSONObject();
			while ((line = bufferedReader.readLine()) != null) {
				if (TextUtils.isEmpty(line) || line.startsWith("#")) {
					continue;
				}
				// Text after a second '=' on a line is dropped.
				String[] strArray = line.split("=");
				if (strArray.length > 1) {
					try {
						// Keys and values are trimmed, so "a = 7" stores key "a" with the string
						// "7".
						if (strArray[0].trim().equals("sdk_version")) {
							// sdk_version has its dots removed before parsing, so "2.3.1" becomes
							// 231. All other values stay as trimmed strings.
							int version = BaseUtils.parseInt(strArray[1].trim().replace(".", ""));
							json.putOpt(strArray[0].trim(), version);
						} else {
							// A later duplicate key replaces the earlier value.
							json.putOpt(strArray[0].trim(), strArray[1].trim());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			inputStream.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static String readMmiapChannel(Context context) {
		InputStream inputStream = null;
		// Read through the class loader, so it comes from the class path rather than from assets.
		// The result is null when the file is absent or has no channel tag.
		inputStream = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		String channel = null;
		if (null != inputStream) {
			channel = BaseUtils.parseXmlByTag(BaseUtils.convertStreamToString(inputStream), "channel");
		}
		return channel;
	}

	private static String readDebugChannel() {
		String channel = null;
		// Read only while external storage is mounted; otherwise, or without the file, the result
		// is null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileInputStream inputStream = null;
			File file = new File(Environment.getExternalStorageDirectory(), "mmiap_debug.xml");
			// A missing file leaves inputStream null, so nothing is parsed.
			if (file.exists()) {
				try {
					inputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (null != inputStream) {
				channel = BaseUtils.parseXmlByTag(BaseUtils.convertStreamToString(inputStream), "channel");
			}
		}
		return channel;
	}
}
