/*
 * Connects Umeng push to the game for the whole app as a singleton. initApp registers the push
 * agent, installs a handler that builds a poster notification for builder_id 1, and installs a
 * click handler that turns the message's protocol into a push-tagged URL. The device token comes
 * either from the register callback or, in init, from a registration the agent already holds.
 * Either way it is forwarded to the game's PlatEX.sendDeviceToken by reflection until one call
 * succeeds. A clicked protocol is dispatched at once and kept in mPushProtocol, so the next
 * onResume dispatches it once more and clears it. appendQueryParameter attaches the token to API
 * requests.
 */
package com.lannoria.umessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.lannoria.common.ProtocolDispatcher;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.IActivity;
import com.lannoria.plugin.sdk.IApiUri;
import com.lannoria.plugin.sdk.IApplication;
import com.zengamelib.log.ZGLog;

import org.json.JSONObject;

public class ThirdPartySdk implements IApplication, IActivity, IApiUri {
	private static final String POSTER = "poster";
	private static final String PROTOCOL = "protocol";
	private static final String EVENT_ID = "eventId";
	private static ThirdPartySdk sInstance;
	/**
	 * Static so the register callback, init and appendQueryParameter all read the latest token.
	 */
	public static String mDeviceToken;
	public static String mEventId;
	/**
	 * Written by the notification click handler and consumed once by onResume, which clears it.
	 */
	public static String mPushProtocol;
	/**
	 * Set only after the reflective sendDeviceToken call returns without an exception, so init and
	 * the register callback keep trying until one call succeeds.
	 */
	boolean haveSendDeviceToken;

	public static synchronized ThirdPartySdk getInstance() {
		if (null == sInstance) {
			sInstance = new ThirdPartySdk();
		}
		return sInstance;
	}

	public void init(Context context, JSONObject sdkInitInfo) {
		ZGLog.d("UPush", "umessage init");
		PushAgent mPushAgent;
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.setNotificaitonOnForeground(true);
		mPushAgent.setNotificationPlaySound(1);

		mPushAgent.onAppStart();

		// Covers a token the agent already holds from an earlier registration, so it can be
		// forwarded now instead of waiting for the register callback.
		if (!TextUtils.isEmpty(mPushAgent.getRegistrationId())) {
			mDeviceToken = mPushAgent.getRegistrationId();
			ZGLog.d("UPush", "registered: " + mDeviceToken);
			if (!TextUtils.isEmpty(mDeviceToken) && !haveSendDeviceToken) {
				senDeviceToken(mDeviceToken);
			}
		}
	}

	@Override
	public void attachBaseContext(Application myApplication) {

	}

	@Override
	public void initApp(Application myApplication) {
		ZGLog.d("UPushApp", "init umeng push");
		PushAgent mPushAgent = PushAgent.getInstance(myApplication);
		mPushAgent.setDebugMode(false);
		ZenBaseInfo baseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();
		ZGLog.d("UPushApp", "pkgName:"+baseInfo.getPackageName());
		mPushAgent.setResourcePackageName(baseInfo.getPackageName());
		mPushAgent.setMessageChannel(baseInfo.getChannel());
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String token) {
				mDeviceToken = token;
				ZGLog.d("UPush", "deviceToken: " + mDeviceToken);
				if (!TextUtils.isEmpty(mDeviceToken) && !haveSendDeviceToken) {
					senDeviceToken(mDeviceToken);
				}
			}

			@Override
			public void onFailure(String s, String s1) {
			}
		});
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			@SuppressLint("NewApi")
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the poster layout; when the poster is missing or fails to
				// load, or the API level is below Jelly Bean, the case falls through to the
				// default notification.
				switch (msg.builder_id) {
					case 1:
					    String poster = msg.extra.get(POSTER);
					    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					        Bitmap posterBitmap = TextUtils.isEmpty(poster) ? null : getPoster(context, poster);
					        if (posterBitmap != null) {
					            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.cy_notification_umeng);
					            myNotificationView.setImageViewBitmap(R.id.content, posterBitmap);
					            builder.setContent(myNotificationView).setSmallIcon(getSmallIconId(context, msg)).setTicker(msg.ticker).setAutoCancel(true);
					            Notification mNotification = builder.build();
					            // bigContentView needs API 16, which the surrounding Jelly Bean
					            // check ensures; it makes the expanded notification show the same
					            // poster view.
					            mNotification.bigContentView = myNotificationView;
					            return mNotification;
					        }
					    }
					default:
						return super.getNotification(context, msg);
				}
			}

			private Bitmap getPoster(Context context, String resource) {
			    // Network access is permitted in this thread's policy so that the synchronous
			    // image load below can fetch the poster on the calling thread.
			    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			    StrictMode.setThreadPolicy(policy);

			    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(resource);
			    if (bitmap == null) {
			        return null;
			    }
    			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    			int width = metrics.widthPixels;
    			// Scales to the full screen width and keeps the aspect ratio, using integer
    			// division: a 540 by 300 image on a 1080-pixel-wide screen becomes 1080 by 600.
    			int height = width * bitmap.getHeight() / bitmap.getWidth();
    			return Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				String protocol = msg.extra.get(PROTOCOL);
				mEventId = msg.extra.get(EVENT_ID);
				StringBuilder protocolSB = new StringBuilder();
				protocolSB.append(protocol);
				// Adds the push marker as a new or an extra query parameter: "page" becomes
				// "page?protocol_source=push", while "page?id=3" becomes
				// "page?id=3&protocol_source=push".
				protocolSB.append(protocol.contains("?") ? "&" : "?");
				protocolSB.append("protocol_source=push");

				// Kept so that onResume dispatches it again through handleProtocol once an
				// activity resumes, in addition to the immediate handleProtocolPush call.
				mPushProtocol = protocolSB.toString();

				ProtocolDispatcher.handleProtocolPush(context, mPushProtocol);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * A class implementation of IActivity inteface
	 */
	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		if (!TextUtils.isEmpty(mPushProtocol)) {
			// The value is copied and the field cleared before dispatching, so each clicked
			// notification reaches handleProtocol from onResume at most once.
			String temp = new String(mPushProtocol);
			mPushProtocol = null;
			ProtocolDispatcher.handleProtocol(activity, temp);
		}
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void onKillProcess(Activity activity) {

	}
	/**
	 * 实现IApiUri
	 */
	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		// Adds the current token, which stays null until init or registration has produced one.
		builder.appendQueryParameter("deviceToken", mDeviceToken);
	}

	public String getEventId() {
		return mEventId;
	}

	private void senDeviceToken(String deviceToken) {
		final String methodName = "sendDeviceToken";
		Class<?>[] parameterTypes = new Class<?>[] { String.class };
		Object[] args = new Object[] { deviceToken };
		// Sent only once the game's handler takes it; a token registered before the game activity is sent again by init
		try {
			// sendDeviceToken is called as a static method with one String argument; any lookup or
			// invocation failure leaves haveSendDeviceToken false.
			Class.forName("com.lannoria.gamelib.PlatEX").getMethod(methodName, parameterTypes).invoke(null, args);
			haveSendDeviceToken = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Calls a public static PlatEX method by name and returns its result. It returns null when the
	 * class is missing, when either array is null, or when the lookup or call throws.
	 */
	public static Object invoke(String methodName,
                                Class<?>[] parameterTypes, Object[] args) {
		Object object = null;
		Class<?> clazz = null;
		try {
			clazz = Class.forName("com.lannoria.gamelib.PlatEX");
		} catch (ClassNotFoundException e) {
		}
		if (clazz != null && parameterTypes != null && args != null) {
			try {
				object = clazz.getMethod(methodName, parameterTypes).invoke(
						null, args);
			} catch (Exception e) {
			}
		}
		return object;
	}

}
