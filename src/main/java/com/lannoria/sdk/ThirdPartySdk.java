/*
 * Connects the game to its own account and payment backend through the ThirdSdkAdapter plugin
 * interface. init reads server flags into SdkBaseInfo. login tries saved credentials first, then a
 * preferences backup kept in the app's files directory, then a credential-free request. Successful
 * logins and account switches may pass through the real-name dialog before the caller's callback
 * fires. pay fetches the available pay types and shows one of two dialogs that route a tapped item
 * to SDK, SMS or web payment through payItem. The fields callbackCode and callbackData carry the
 * last failed attempt into the close and cancel handlers.
 */
package com.lannoria.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.common.view.ZenToast;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestApi.Callback;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.pay.PayCenterGroup;
import com.lannoria.platform.model.pay.PayCenterItem;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.newPay.PayHelperV2;
import com.lannoria.platform.pay.SMSPayHelper;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IRealName;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.sdk.activity.ContainerActivity;
import com.lannoria.sdk.common.SdkBaseInfo;
import com.lannoria.sdk.common.SdkBaseInfoLoader;
import com.lannoria.wx365you.AccountUtils;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.AESUtils;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.ExternalPrefsUtils;
import com.zengamelib.utils.FileUtils;
import com.zengamelib.utils.ZenContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one mBaseInfo, and the switch and pay state, for the adapter calls. The constructor is
 * public, so getInstance keeps only its own copy single.
 */
public class ThirdPartySdk extends ThirdSdkAdapter {

	/**
	 * Intent extra key under which switchAccount passes the registry id of its callback to
	 * ContainerActivity.
	 */
	public static final String CALLBACK_ID = "callback_id";

	/**
	 * Set only by the close icon in showPayCenter2, and read by that dialog's dismiss listener to
	 * log the close as "cha" rather than "back". The listener then resets it to false.
	 */
	private boolean isCha = false;
	
	/**
	 * Tokens returned by getChannelSupportPayType, picked from the backend's pay-support string.
	 */
	private static final String WX_ZG = "WX_ZG";
	private static final String WX_H5_ZG = "WX_H5_ZG";
	private static final String ALI_ZG = "ALI_ZG";
	/**
	 * Cleared only when init receives isSupportAccountSwitch "0". While false, switchAccount
	 * refuses and getSupportAccountSwitch returns "2".
	 */
	private boolean isSupportAccountSwitch2 = true;
	private static ThirdPartySdk sInstance = null;
	/**
	 * Loaded in init and then changed by the bindPhone and idVerify flags. login, switchAccount
	 * and the real-name dialogs dereference it, so init must run before them.
	 */
	private SdkBaseInfo mBaseInfo;

	/**
	 * The name is used only by the first call. Later calls return the existing instance whatever
	 * name they pass.
	 */
	public static synchronized ThirdPartySdk getInstance(String name) {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk(name);
		}
		return sInstance;
	}

	public ThirdPartySdk(String name) {
		super(name);
		mType = 1000;
		mInitOnline = true;
	}

	/**
	 * Must complete before login, switchAccount or the real-name dialogs, because they read
	 * mBaseInfo and the external preferences set up here.
	 */
	@Override
	public void init(final Context context, IPluginCallback callback, JSONObject object) {
		
		// Points ExternalPrefsUtils at the game-specific preferences file. login's backup and
		// restore logic reads and writes through this instance.
		ExternalPrefsUtils.getInstance().init(context, DevDefine.mGameType+"Game", DevDefine.mGameType+DevDefine.mPreferenceName);

		doVddBug(context);
		
		SdkBaseInfoLoader loader = new SdkBaseInfoLoader();
		mBaseInfo = loader.load(context);
		// Only the exact strings "1" and "0" change the flag. A missing or other value keeps
		// whatever the loader read.
		String mBindphone = object.optString("bindPhone");
		ZGLog.e("falcon","sdkInitfo:"+object.toString());
		if(!TextUtils.isEmpty(mBindphone) && mBindphone.equals("1"))
			mBaseInfo.setBindphone(1);
		else if(!TextUtils.isEmpty(mBindphone) && mBindphone.equals("0"))
			mBaseInfo.setBindphone(0);
		
		// idVerify takes three modes: 0 means no check, 1 a skippable check and 2 a forced check.
		// showRealNameDialog and showRealNameErrorMore branch on them. Any other string leaves the
		// loaded value.
		String mIdVerify = object.optString("idVerify");
		if(!TextUtils.isEmpty(mIdVerify) && mIdVerify.equals("1"))
			mBaseInfo.setmIdVerify(1);
		else if(!TextUtils.isEmpty(mIdVerify) && mIdVerify.equals("0"))
			mBaseInfo.setmIdVerify(0);
		else if(!TextUtils.isEmpty(mIdVerify) && mIdVerify.equals("2"))
			mBaseInfo.setmIdVerify(2);
		
		String accountSwitch = object.optString("isSupportAccountSwitch");
        if(!TextUtils.isEmpty(accountSwitch) && accountSwitch.equals("0")) {
        	isSupportAccountSwitch2 = false;
		}

		// Runs after the preferences are initialised, since AccountUtils works on them.
		AccountUtils.savePreviousRecentAccount();

		// Init always reports SUCCEED. Nothing here can fail it, short of an exception.
		callback.onFinished(ZenErrorCode.SUCCEED, null);
	}

	@Override
	public void login(final Context context, final IPluginCallback callback, JSONObject object) {
		// Credential lookup follows a fixed order. First come the recent account in the external
		// preferences, then the internal backup file copied back into place and re-read, then the
		// backup read directly, and last a request with the flag true and no credentials.
		super.login(context, callback, object);
		final JSONObject params = object;
		// Internal copy of the external preferences file. It is refreshed after every successful
		// login and used to restore that file when it is missing.
		final File sharedPrefsBackup = new File(context.getFilesDir(), DevDefine.mGameType+DevDefine.mPreferenceName+".xml");
		final String[] savedAccount = AccountUtils.getRecentAccount();
        // Wraps the caller's callback. On success with idVerify non-zero and a user not yet
        // real-named, the result is held until the real-name dialog reports. onSuccess adds
        // "hasRealName":1 to the JSON, and onSkip passes the data unchanged.
        final IPluginCallback loginCallback = new IPluginCallback() {
            @Override
            public void onFinished(final ZenErrorCode code, final String data) {
                if(code== ZenErrorCode.SUCCEED){
                    if(mBaseInfo.getmIdVerify()!=0 && mApp.getUserInfo().getmHasRealName() == 0){
                        showRealNameDialog(context, new IRealName() {
                            @Override
                            public void onSuccess() {
                                try{
                                    JSONObject resultObject = new JSONObject(data);
                                    resultObject.put("hasRealName", 1);
                                    callback.onFinished(code, resultObject.toString());
                                } catch (JSONException e) {
                                    callback.onFinished(code, data);
                                }
                            }

                            // Reports nothing, so in forced mode the login result reaches the
                            // caller only through onSuccess.
                            @Override
                            public void onFailed() {

                            }

                            @Override
                            public void onSkip() {
                                callback.onFinished(code, data);
                            }
                        });
                    }else{
                        callback.onFinished(code, data);
                    }
                }else{
                    callback.onFinished(code, data);
                }
            }
        };

		Callback requestCallback = new Callback() {

			@Override
			public <T> void onFinished(T t, JSONObject object) {
				// A null user sends the flow to switchAccount, whose own callback then delivers
				// the result through loginCallback.
				if (t == null) {
					switchAccount(context, loginCallback);
				} else {
					ZenUserInfo info = (ZenUserInfo) t;
					// Credentials found before the request are saved as they were. Only a
					// credential-free login stores the username and password returned by the
					// server.
					if (savedAccount != null) {
						AccountUtils.saveAccount(savedAccount[0], savedAccount[1]);
					} else {
						AccountUtils.saveAccount(info.getUsername(), info.getPassword());
					}
					
					// The welcome toast shows only when the base info allows it, the channel does
					// not start with "mz", and the caller did not pass hideToast true.
					boolean hideToast=false;
					if(params!=null)
					{
						hideToast=params.optBoolean("hideToast",false);
					}
					
					if(mBaseInfo!=null && !mBaseInfo.isHideWelcomeTips()&&!containMZ()&&!hideToast){
						ZenToast.showToast(String.format(context.getString(R.string.cysdk_login_success), info.getUsername()));
					}
					//保存用户信息，更新sp文件
					mApp.setUserInfo(info);
					// The caller is notified before the backup copy below, and the copy then
					// captures the preferences after saveAccount and setUserInfo have written
					// them.
					loginCallback.onFinished(ZenErrorCode.SUCCEED, object.toString());
					if(ExternalPrefsUtils.getInstance().isSharedPrefsFileExists()) {
						FileUtils.copyFile(ExternalPrefsUtils.getInstance().getSharedPrefsFile(), sharedPrefsBackup);
					}
					
				}
			}

			@Override
			public void onError(String data) {
				loginCallback.onFinished(ZenErrorCode.LOGIN_FAILURE, data);
			}
		};
		
		// savedAccount was read at the start of login, so the restore branch below runs only when
		// the external preferences held no recent account.
		if (savedAccount != null) {
			RequestApi api = new RequestApi();
			api.login(context, false, savedAccount[0], savedAccount[1], null, requestCallback);
		} else {
			//sp文件不存在时，用应用文件目录中的备份sp文件恢复
			if(sharedPrefsBackup.exists()){
				// The parent directories are created first so that copyFile has a place to write
				// the restored file.
				File sharedprefsFile = ExternalPrefsUtils.getInstance().getSharedPrefsFile(); 
				if(!sharedprefsFile.exists()){
					// 创建文件的父文件夹
					File parentSharedprefsFile = sharedprefsFile.getParentFile();
					parentSharedprefsFile.mkdirs();
				}
				// Overwrites the external preferences with the backup. The re-init below is needed
				// so that AccountUtils reads the restored contents.
				FileUtils.copyFile(sharedPrefsBackup, sharedprefsFile);
				//重新初始化一下ExternalPrefsUtils，加载刚恢复的sp文件
				ExternalPrefsUtils.getInstance().init(context, DevDefine.mGameType+"Game", DevDefine.mGameType+DevDefine.mPreferenceName);
				//获取最近登录账号信息
				String[] recentAccount = AccountUtils.getRecentAccount();

				if(recentAccount != null){
					RequestApi api = new RequestApi();
					api.login(context, false, recentAccount[0], recentAccount[1], null, requestCallback);
				}else{
					//获取备份的最近登录账号信息
					String[] backupRecentAccount = getBackupRecentAccount(context.getFilesDir().getAbsolutePath());
					// Reads the backup file as preferences in the files directory. This path is
					// taken when the restored external copy still yields no recent account.
					if (backupRecentAccount != null) {
						RequestApi api = new RequestApi();
						api.login(context, false, backupRecentAccount[0], backupRecentAccount[1], null, requestCallback);
					} else {
						// Both lookups came up empty, so the request is sent with the flag true
						// and null credentials, as when no backup exists at all.
						RequestApi api = new RequestApi();
						api.login(context, true, null, null, null, requestCallback);
					}
				}

			}else{
				RequestApi api = new RequestApi();
				api.login(context, true, null, null, null, requestCallback);
			}
		}
	}

	/**
	 * 获取备份的最近登录账号信息
	 */
	private String[] getBackupRecentAccount(String backupSharedprefsFilePath) {
		// Returns the pair only when both the account and the decrypted password are non-empty.
		// Otherwise it returns null, and login falls back to a credential-free request.
		String account = null;
		String password = null;
		SharedPreferences sharedPreferences = getBackupSharedPrefs(backupSharedprefsFilePath,DevDefine.mGameType+DevDefine.mPreferenceName);
		if (sharedPreferences != null) {
			// The backup stores the recent account under "*recent_account" and each password under
			// "*" followed by the account name. getPassword depends on that second key.
			String key = "*recent_account";
			account = sharedPreferences.getString(key, "");
			if (!TextUtils.isEmpty(account)) {
				password = getPassword(sharedPreferences, account);
				if (!TextUtils.isEmpty(password)) {
					return new String[] { account, password };
				}
			}
		}
		return null;
	}

	/**
	 * 获取备份的SharedPreferences
	 */
	private SharedPreferences getBackupSharedPrefs(String backupSharedprefsFilePath,String sharedprefsFileName) {
		// An empty path yields null, which getBackupRecentAccount treats as no backup.
		if (TextUtils.isEmpty(backupSharedprefsFilePath))
			return null;
		return new ZenContext().getSharedPreferences(backupSharedprefsFilePath, sharedprefsFileName);
	}

	/**
	 * 获取密码
	 */
	private String getPassword(SharedPreferences sp, String account) {
		// For account "abc" the key is "*abc". A missing or empty value returns null before any
		// decryption is tried.
		String password = sp.getString("*" + account, "");
		if (TextUtils.isEmpty(password)) {
			return null;
		}
		// The account name is the key passed to AESUtils.decrypt, so the stored value can be
		// decrypted only together with its account.
		return AESUtils.decrypt(password, account);
	}

	/**
	 * Launches ContainerActivity, which handles the switch UI. Its outcome reaches the caller
	 * through the registered callback, passing the same real-name gate as login.
	 */
	@Override
	public void switchAccount(final Context context, final IPluginCallback callback) {
		super.switchAccount(context, callback);

		ZGPlatform platform = ZGPlatform.getInstance();
		String channel = platform.getApp().getBaseInfo().getChannel();
		// Channels starting with "mz" or "meizu", or a disabled switch, get SWITCH_ACCOUNT_CANCLE
		// at once and no activity is started.
		if(channel.startsWith("mz") || channel.startsWith("meizu") || !isSupportAccountSwitch2){
			ZenToast.showToast("暂不支持切换！");
			callback.onFinished(ZenErrorCode.SWITCH_ACCOUNT_CANCLE, "暂不支持切换！");
			return;
		}

		// Mirrors the real-name handling in login. onFailed is empty here too, so forced-mode
		// failure leaves the result undelivered.
		final IPluginCallback switchAccountCallSwitch =  new IPluginCallback() {
			@Override
			public void onFinished(final ZenErrorCode code, final String data) {
				if(code== ZenErrorCode.SUCCEED){
					if(mBaseInfo.getmIdVerify()!=0 && mApp.getUserInfo().getmHasRealName() == 0){
						showRealNameDialog(context, new IRealName() {
							@Override
							public void onSuccess() {
								JSONObject obj = null;
								try {
									obj = new JSONObject(data);
									obj.put("hasRealName",1);
									callback.onFinished(code,obj.toString());
								} catch (JSONException e) {
									callback.onFinished(code,data);
								}
							}

							@Override
							public void onFailed() {
							}
							@Override
							public void onSkip() {
								callback.onFinished(code,data);
							}
						});
					} else {
						callback.onFinished(code,data);
					}

				}else{
					callback.onFinished(code,data);
				}
			}
		};
        
        // Starting the activity is posted to the main thread, so switchAccount can be called from
        // any thread.
        AndroidUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(context, ContainerActivity.class);
				// An anonymous callback cannot travel in an Intent, so only the id returned by
				// CallbackRegistry.register goes in the extra.
				intent.putExtra(CALLBACK_ID, com.lannoria.sdk.common.CallbackRegistry.register(switchAccountCallSwitch));
                context.startActivity(intent);
            }
        });
	}

	/**
	 * Returns "2" when switching has been disabled by init and "1" otherwise.
	 */
	@Override
	public String getSupportAccountSwitch() {
		if(!isSupportAccountSwitch2){
			return "2";
		}
		return "1";
	}


	/**
	 * Before any request, "mz" and "meizu" channels fail with SDK_PAY_FAILURE.
	 */
	@Override
	public void pay(final Context context, final IPluginCallback callback, JSONObject object, String layout, final ZenPayInfo zenInfo) {
		ZGPlatform platform = ZGPlatform.getInstance();
		String channel = platform.getApp().getBaseInfo().getChannel();
		if(channel.startsWith("mz") || channel.startsWith("meizu")){
			ZenToast.showToast("没有可用的支付方式");
			callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE,"没有可用的支付方式");
			return;
		}
		// Clears the last failure left by an earlier pay call, so a dialog closed without any
		// attempt reports PAY_CANCEL.
		callbackCode = null;
		callbackData = null;

		RequestApi api = new RequestApi();
		api.getAllPayType(zenInfo, new Callback() {

			@Override
			public void onError(String data) {
				callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE,"没有可用的支付方式");
			}

			@Override
			public <T> void onFinished(T t, JSONObject o) {
				PayCenterGroup payCenterInfo = (PayCenterGroup) t;
				// A null group, null data or an empty list all fail the payment with the same
				// message.
				if (payCenterInfo == null || payCenterInfo.getData() == null || payCenterInfo.getData().size() < 1) {
					ZenToast.showToast("没有可用的支付方式");
					callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE,"没有可用的支付方式");
				} else {
					// Game id 50000 gets the grid dialog in showPayCenter2. Every other game gets
					// the skin-driven showPayCenter.
					if(mApp.getBaseInfo().getGameId() == 50000)
					{
						showPayCenter2(context, callback, zenInfo, payCenterInfo);
					}
					else 
					{
						showPayCenter(context, callback, zenInfo, payCenterInfo);
					}						
				}
			}
		}, context, "加载中，请稍候……");
	}

	/**
	 * Pay dialog with analytics. A dismiss logs how the dialog closed, and each attempt logs
	 * success or failure with the chosen pay type.
	 */
	@TargetApi(17)
	protected void showPayCenter2(final Context context,
			final IPluginCallback callback, final ZenPayInfo zenInfo,
			PayCenterGroup payCenterInfo) {
		
		// Only a live Activity can host the dialog. isDestroyed is consulted only on KITKAT and
		// later.
		if(context instanceof Activity){//这里判断当前Activity还存活，不然会报错，一般在Activity finsih后报错
			Activity activity = (Activity)context;
			if (activity.isFinishing()) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (activity.isDestroyed()) {
					return;
				}
			}
		} else {
			// A context that is not an Activity ends the call without showing a dialog or calling
			// back.
			return;
		}
		
		final AlertDialog dialog = new AlertDialog.Builder(context).show();
		// Builds a record such as "goldName=Gem,price=6,cancle_type=cha" and sends it as a
		// page-dismiss event. It runs on every dismiss, including after a successful payment.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				StringBuilder cancleTypeInf = new StringBuilder();
				cancleTypeInf.append("goldName=").append(zenInfo.getGoodsname()).append(",").append("price=").append(zenInfo.getPrice());
				if(isCha)
					cancleTypeInf.append(",").append("cancle_type=").append("cha");
				else
					cancleTypeInf.append(",").append("cancle_type=").append("back");
					
				new ThirdSdkAnalytics().onPageDisAnalytic(context, cancleTypeInf.toString());
				
				isCha = false;
				
			}
		});
		// Window flags and the content view are set after show(), on the dialog that already
		// exists.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.zjqp_dialog_launcher_pay);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF868686"));
		String serviceTel = mApp.getBaseInfo().getCustomerServiceTelephone();
		SpannableStringBuilder builder = new SpannableStringBuilder(serviceTel);
		// Dashes are removed from the link target only, so "12-34" is shown as is but dials
		// "tel:1234". The colour span and the underline are applied to the same whole range.
		builder.setSpan(new URLSpan("tel:" + serviceTel.replace("-", "")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //URLSpan
		builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //colorSpan
		TextView tvServiceTel = (TextView) dialog.findViewById(R.id.tvServiceTel);
		tvServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
		tvServiceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		tvServiceTel.setText(builder);
		((TextView) dialog.findViewById(R.id.tvProductName)).setText("购买" + zenInfo.getGoodsname());
		((TextView) dialog.findViewById(R.id.tvPrice)).setText("¥ " + zenInfo.getTotalPrice());
		
		// With no data the grid is never filled, and the dialog shows only the header and the
		// close control.
		if (payCenterInfo.getData() != null) {
			
			final PayCenterAdapter adapter = new PayCenterAdapter(context, payCenterInfo.getData());
			
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each tap builds its own click record, and payItem's callback adds pay_status
					// and, on failure, errcode taken from the returned data.
					final PayCenterItem info = adapter.getPayCenterItem(position);
					StringBuilder clickPayInf = new StringBuilder();
					clickPayInf.append("goldName=").append(zenInfo.getGoodsname()).append(",").append("price=").append(zenInfo.getPrice());
					clickPayInf.append(",").append("pay_type=").append(info.getPayDescr());
					payItem(context, new IPluginCallback() {
						@Override
						public void onFinished(ZenErrorCode code, String data) {
							 switch (code) {
							// Only success closes the dialog and reports straight to the caller. A
							// failure is remembered and the dialog stays open for another attempt.
							case SUCCEED:
								dialog.dismiss();
								
								callback.onFinished(code, data);
								StringBuilder payStatus = new StringBuilder();
								payStatus.append("goldName=").append(zenInfo.getGoodsname()).append(",").append("price=").append(zenInfo.getPrice());
								payStatus.append(",").append("pay_type=").append(info.getPayDescr());
								payStatus.append(",").append("pay_status=").append("success");
								new ThirdSdkAnalytics().onCustomAnalytic(context, "pay_status", payStatus.toString());
								break;
							default:
								callbackCode = code;
								callbackData = data;
								StringBuilder errorStatus = new StringBuilder();
								errorStatus.append("goldName=").append(zenInfo.getGoodsname()).append(",").append("price=").append(zenInfo.getPrice());
								errorStatus.append(",").append("pay_type=").append(info.getPayDescr());
								errorStatus.append(",").append("pay_status=").append("fail");
								errorStatus.append(",").append("errcode=").append(data);
								new ThirdSdkAnalytics().onCustomAnalytic(context, "pay_status", errorStatus.toString());
								break;
							}
						}
					}, zenInfo, info);
				}
			};

            GridView gridView = (GridView) dialog.findViewById(R.id.gvPayContent);
    		gridView.setAdapter(adapter);
    		gridView.setOnItemClickListener(onItemClickListener);

			adapter.notifyDataSetChanged();
		}

		((ImageView) dialog.findViewById(R.id.iv_shop_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reports the last failed attempt if there was one, otherwise PAY_CANCEL. isCha is
				// set so the dismiss listener logs this as a close via the icon.
				callback.onFinished(callbackCode == null ? ZenErrorCode.PAY_CANCEL : callbackCode, callbackData);
				isCha = true;
			}
		});

		// The back key or another cancel reports the same result as the close icon but leaves
		// isCha false, so it is logged as "back".
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				callback.onFinished(callbackCode == null ? ZenErrorCode.PAY_CANCEL : callbackCode, callbackData);
			}
		});
	}

	/**
	 * The skin picks layout and list type. Skin 1 always uses the portrait list, rotating a
	 * landscape Activity and turning it back on success or close. Skin 2 always uses the grid. Any
	 * other skin follows the current orientation.
	 */
	protected void showPayCenter(final Context context, final IPluginCallback callback, final ZenPayInfo zenInfo, PayCenterGroup payCenterInfo) {
		final AlertDialog dialog = new AlertDialog.Builder(context).show();
		final boolean isLandscape=context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// True only for skin 1 opened in landscape. It is the sole trigger for restoring
		// landscape, so portrait starts are never rotated.
		final boolean needScreenOrientation = payCenterInfo.getSkin() == 1 && isLandscape;//当前为横屏幕，并且使用的是充值界面皮肤1时 
		
		// The rotation and full-screen sizing happen after show(), and setAttributes applies the
		// MATCH_PARENT size to the window.
		if (payCenterInfo.getSkin() == 1) {
			
			if(isLandscape) 
			{
				screenOrientationPortrait(context);//横屏转竖屏
			}
			
			dialog.setContentView(R.layout.cy_dialog_pay_center_portrait);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
			
			window.setAttributes(layoutParams);
			
			View decorView =window.getDecorView();
			decorView.setPadding(0, 0, 0, 0);
			
		} else if(payCenterInfo.getSkin() == 2){
			
			dialog.setContentView(R.layout.cy_dialog_pay_center);
			
		} else {
			
			// The layout chosen here must match the view looked up below: the landscape layout for
			// gvPayContent and the portrait one for lvPayContent.
			if(isLandscape) 
			{
				dialog.setContentView(R.layout.cy_dialog_pay_center);
				
			}else
			{
				dialog.setContentView(R.layout.cy_dialog_pay_center_portrait);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
				
				window.setAttributes(layoutParams);
				
				View decorView =window.getDecorView();
				decorView.setPadding(0, 0, 0, 0);
			}
			
		}

		// Same telephone link setup as showPayCenter2.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF868686"));
		String serviceTel = mApp.getBaseInfo().getCustomerServiceTelephone();
		SpannableStringBuilder builder = new SpannableStringBuilder(serviceTel);
		builder.setSpan(new URLSpan("tel:" + serviceTel.replace("-", "")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //URLSpan
		builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //colorSpan
		TextView tvServiceTel = (TextView) dialog.findViewById(R.id.tvServiceTel);
		tvServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
		tvServiceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		tvServiceTel.setText(builder);

		// Without mBaseInfo the QQ line is hidden. With it, a tap copies the number to the
		// clipboard, then opens QQ, which requires context to be an Activity.
		if (mBaseInfo != null) {
			final String qq = mBaseInfo.getCustomerServiceQQ();
			SpannableStringBuilder builderQQ = new SpannableStringBuilder(qq);
			builderQQ.setSpan(colorSpan, 0, builderQQ.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //colorSpan

			TextView tvServiceQQ = (TextView) dialog.findViewById(R.id.tvServiceQQ);
			tvServiceQQ.setMovementMethod(LinkMovementMethod.getInstance());
			tvServiceQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvServiceQQ.setText(builderQQ);

			tvServiceQQ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//复制QQ号
					AndroidUtils.setPrimaryClip(context, qq);
					//跳转到QQ
					AndroidUtils.gotoQQ((Activity) context);
					//弹Toast
					ZenToast.showToast(R.string.cysdk_customer_service_qq_copy, 3000);
				}
			});
		} else {
			((TextView) dialog.findViewById(R.id.tvServiceQQ)).setVisibility(View.INVISIBLE);
		}

		((TextView) dialog.findViewById(R.id.tvProductName)).setText(zenInfo.getGoodsname());
		((TextView) dialog.findViewById(R.id.tvPrice)).setText("¥" + zenInfo.getTotalPrice());
		
		// Item selection goes through payItem. A failure is kept in callbackCode and callbackData
		// and the dialog stays open.
		if (payCenterInfo.getData() != null) {
			
			final PayCenterAdapter adapter = new PayCenterAdapter(context, payCenterInfo.getData());

			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final PayCenterItem info = adapter.getPayCenterItem(position);
					payItem(context, new IPluginCallback() {
						@Override
						public void onFinished(ZenErrorCode code, String data) {
							 switch (code) {
							case SUCCEED:
								dialog.dismiss();
								//支付成功，之前是横屏时恢复横屏
								if(needScreenOrientation) {
									screenOrientationLandscape(context);//继续横屏
								}
								
								callback.onFinished(code, data);
								break;
							default:
								callbackCode = code;
								callbackData = data;
								break;
							}
						}
					}, zenInfo, info);
				}
			};

			// These view branches repeat the layout choice above so each view id is looked up in
			// the layout that was set.
			if (payCenterInfo.getSkin() == 1) {
				ListView listView = (ListView) dialog.findViewById(R.id.lvPayContent);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(onItemClickListener);
			} else if(payCenterInfo.getSkin() == 2) {
				GridView gridView = (GridView) dialog.findViewById(R.id.gvPayContent);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(onItemClickListener);
			} else {
				if(isLandscape) 
				{
					GridView gridView = (GridView) dialog.findViewById(R.id.gvPayContent);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(onItemClickListener);
					
				}else
				{
					ListView listView = (ListView) dialog.findViewById(R.id.lvPayContent);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(onItemClickListener);
					
				}
			}

			// Each close path also restores landscape when needScreenOrientation is set, before
			// the callback.
			adapter.notifyDataSetChanged();
		}

		((ImageView) dialog.findViewById(R.id.ivFinish)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//关闭时如果之前是横屏则恢复横屏
				if(needScreenOrientation) {
					screenOrientationLandscape(context);
				}
				callback.onFinished(callbackCode == null ? ZenErrorCode.PAY_CANCEL : callbackCode, callbackData);
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				//关闭时如果之前是横屏则恢复横屏
				if(needScreenOrientation) {
					screenOrientationLandscape(context);
				}
				callback.onFinished(callbackCode == null ? ZenErrorCode.PAY_CANCEL : callbackCode, callbackData);
			}
		});
	}
	
	/**
	 * Shared by both pay dialogs and reset at the start of pay. Each failed attempt overwrites
	 * them, so only the latest failure is reported on close.
	 */
	private ZenErrorCode callbackCode;
	private String callbackData;
	
	//横屏转成竖屏幕
	private void screenOrientationPortrait(final Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity)context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	//竖屏转换横屏
	private void screenOrientationLandscape(final Context context) {
		Activity activity = (Activity)context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Sends the chosen item to one of three flows by its payFunc string. Every flow reports
	 * through the given callback, except a null item and an unknown payFunc, which report nothing.
	 */
	private void payItem(final Context context, final IPluginCallback callback, final ZenPayInfo info, final PayCenterItem item) {
		// A null item shows a toast and returns without calling the callback.
		if (item == null) {
			ZenToast.showToast("支付信息无效", Toast.LENGTH_SHORT);
			return;
		}
		// Tags the shared ZenPayInfo as started from the pay center. The same object goes to
		// whichever helper runs below.
		info.setPayForm("payCenter");
		final int payType = item.getPayType();
		// A null payFunc would throw NullPointerException, as a switch on a null String does.
		switch (item.getPayFunc()) {
		case "sdk":
			info.setAfterFirstPay(true);
			final SDKPayType sdkPayType = new SDKPayType();
			sdkPayType.setPayType(payType);
			PayHelperV2 helper = new PayHelperV2(context, info, new IPluginCallback() {
				@Override
				public void onFinished(final ZenErrorCode code, String data) {
					// Query-style fields are appended to whatever data arrives. For data "ok",
					// payment id "P1" and type 3 the result is "ok?paymentId=P1&payType=3". Null
					// data becomes "null?paymentId=…".
					callback.onFinished(code, data + "?paymentId=" + sdkPayType.getPaymentId() + "&payType=" + sdkPayType.getPayType());
				}
			}, sdkPayType);
			// choosePayType gets the channel and the order (payment id); after the first pay it pays at once
			helper.choosePayType();
			break;
		case "sms":
			RequestApi api = new RequestApi();
			api.getSMSPayInfo(info, payType, new Callback() {

				@Override
				public void onError(String data) {
					callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, data);
				}

				@Override
				public <T> void onFinished(T t, JSONObject object) {
					// Only an SMSPayInfo result proceeds. Any other result ends silently.
					if (t instanceof SMSPayInfo) {
						SMSPayInfo smsPayInfo = (SMSPayInfo) t;
						// The single fetched record is wrapped in a one-item list and tagged with
						// its payment id, the form SMSPayType carries.
						List<SMSPayInfo> payInfos = new ArrayList<SMSPayInfo>(1);
						payInfos.add(smsPayInfo);
						SMSPayType smsPayType = new SMSPayType();
						smsPayType.setPayType(payType);
						smsPayType.setPayInfos(payInfos);
						smsPayType.setPaymentId(smsPayInfo.getPaymentId());
						SMSPayHelper helper = new SMSPayHelper(context, info, callback, smsPayType);
						helper.payAfterUi();
					}
				}
			}, "加载中，请稍候……");
			break;
		// Builds a GET URL for RequestId.GOTO_WEB_PAY, adding the selected pay type, the order
		// fields from info and the app parameters, and opens it in WebPayDialog.
		case "web":
			RequestApi api2 = new RequestApi();
			Uri.Builder builder = api2.build(RequestId.GOTO_WEB_PAY);
			api2.append(builder, "selectPayType", payType);
			api2.append(builder, info);
			String url = api2.appendApp(builder);
			new WebPayDialog(context, url, info, callback).show();
			break;
		// Unknown payFunc values do nothing, and the dialog stays open with no callback.
		default:
			break;
		}
	}

	public SdkBaseInfo getBaseInfo() {
		return mBaseInfo;
	}	

	/**
	 * Checks only the "mz" prefix, unlike switchAccount and pay, which also match "meizu". Login
	 * uses it to suppress the welcome toast.
	 */
	private boolean containMZ() {
		boolean hasMz = false;
		ZGPlatform sdk = ZGPlatform.getInstance();
		String channel = sdk.getApp().getBaseInfo().getChannel();
		if (channel.startsWith("mz")) {
			hasMz = true;
		}
		return hasMz;
	}

	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		super.appendQueryParameter(builder);
		// Adds a fixed SDK version parameter after whatever the base adapter appends.
		builder.appendQueryParameter("365youSdkVersion", "1.0.0");
	}
	
	/**
	 * A WeChat token is chosen first, with "ZXH5_WX" taking precedence over "TX_WX", and an Alipay
	 * token is appended after it. For "TX_WX,ALI_PAY" the result is {WX_ZG, ALI_ZG}, and a string
	 * matching none of them gives an empty array.
	 */
	@Override
	public String[] getChannelSupportPayType() {
		List<String> list = new ArrayList<String>();
		if(mApp.getBaseInfo().getPaySupport().contains("ZXH5_WX")){
			list.add(WX_H5_ZG);
		}else if(mApp.getBaseInfo().getPaySupport().contains("TX_WX")){
			list.add(WX_ZG);
		}
		if(mApp.getBaseInfo().getPaySupport().contains("ALI_PAY")){
			list.add(ALI_ZG);
		}
		if (list.size() == 2) {
			return new String[] { list.get(0), list.get(1) };
		} else if (list.size() == 1) {
			return new String[] { list.get(0) };
		}
		return new String[] {};
	}

	@Override
	public String getSdkLocalVersion() {
		return String.valueOf(mApp.getBaseInfo().getSdkVersion());
	}

	/**
	 * The callback fires only from the dialog buttons. A user already marked real-named gets a
	 * toast and no callback, so any caller waiting on it gets no result.
	 */
	public void showRealNameDialog(final Context context, final IRealName realNameCallback){
		if(mApp.getUserInfo().getmHasRealName() == 1){
			ZenToast.showToast("用户已认证");
		}else{
			
			// The dialog cannot be cancelled, so in forced mode closing it requires a successful
			// commit.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			dialog.setCancelable(false);
	
			dialog.setContentView(R.layout.cy_dialog_real_name);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			final EditText etRealName = (EditText) dialog.findViewById(R.id.et_real_name);
			final EditText etRealNameCard = (EditText) dialog.findViewById(R.id.et_real_name_card);
			final TextView tvSkip = (TextView)dialog.findViewById(R.id.tv_real_name_skip);
			final TextView tvCommit = (TextView)dialog.findViewById(R.id.tv_real_name_commit);
	
			// The skip button text depends on the mode. Mode 0 keeps the layout's default text.
			if(mBaseInfo.getmIdVerify() == 1){//非强制认证
				tvSkip.setText(R.string.cysdk_real_name_skip);
			}else if(mBaseInfo.getmIdVerify() == 2){//强制认证
				tvSkip.setText(R.string.cysdk_real_name_back);
			}
			tvSkip.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Modes 0 and 1 skip and close. Mode 2 reports onFailed and shows a toast, and
					// the dialog stays open.
					if(mBaseInfo.getmIdVerify() == 1 || mBaseInfo.getmIdVerify() == 0){
						realNameCallback.onSkip();
						dialog.dismiss();
					}else if(mBaseInfo.getmIdVerify() == 2){
						realNameCallback.onFailed();
						ZenToast.showToast(R.string.cysdk_no_real_name_no_game);
					}
				}
			});
	
			tvCommit.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The name must be non-empty and the card number must pass IdCardValidator
					// before anything is sent.
					if(TextUtils.isEmpty(etRealName.getText().toString())){
						ZenToast.showToast(R.string.cysdk_real_name_input);
					}else if(!com.lannoria.sdk.common.IdCardValidator.isValid(etRealNameCard.getText().toString())){
						ZenToast.showToast(R.string.cysdk_real_name_card_error);
					}else{
	
						JSONObject data = new JSONObject();
						try {
							data.put("realName",etRealName.getText().toString());
							data.put("idCard", etRealNameCard.getText().toString());
						}catch(JSONException e){
	                    }
						// Base64.DEFAULT wraps lines, so the line breaks are removed to keep the
						// value on one line.
						String key = Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT).replaceAll("\r|\n", "");
						RequestApi api = new RequestApi();
						// The field name "idVerify" selects the update. The tip string is passed
						// along with the request.
						api.updateUserInfo(context, "idVerify", key, mApp.getString(R.string.cysdk_real_name_ver_tip), new Callback() {
							@Override
							public <T> void onFinished(T t, JSONObject object) {
								// Success shows the server's "data" text, marks the local user
								// real-named so later checks skip the dialog, and notifies before
								// closing.
								ZenToast.showToast(object.optString("data"));
								//认证成功更新用户信息
								mApp.getUserInfo().setmHasRealName(1);
								realNameCallback.onSuccess();
								dialog.dismiss();
							}
	
							@Override
							public void onError(String data) {
								try{
									JSONObject error=new JSONObject(data);
							        int ret=error.optInt("ret");
							        // Only ret 1017 gets a response, the showRealNameErrorMore
							        // screen. Other errors and unparsable bodies are ignored, and
							        // the form stays open.
							        if(ret==1017){
							        	showRealNameErrorMore(context);
							        }
	 							} catch (JSONException e) {
	                            }
							}
						});
					}
				}
			});
		}
	}

	//访问接口过于频繁界面
	public void showRealNameErrorMore(Context context){
		// Shown over the real-name dialog, and not cancellable either.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.cy_dialog_real_name_error_more);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TextView tvCancle = (TextView)dialog.findViewById(R.id.tv_real_name_error_cancle);
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the skip rule: modes 0 and 1 close this screen, and mode 2 keeps it open
				// with a toast.
				if(mBaseInfo.getmIdVerify() == 1 || mBaseInfo.getmIdVerify() == 0){
					dialog.dismiss();
				}else if(mBaseInfo.getmIdVerify() == 2){
					ZenToast.showToast(R.string.cysdk_no_real_name_no_game);
				}
			}
		});
	}

	//vdd 存档处理：在指定时间段内修改过的 365you 存档复制到 vdd 目录
	private void  doVddBug(Context context){

		// Runs only for game type "vdd", ignoring case. It copies the 365youGame preferences into
		// the vddGame location only when the vdd file is absent and the source exists.
		if (DevDefine.mGameType.equalsIgnoreCase("vdd")){
			File vddSharedPrefsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vddGame/data/shared_prefs/","vdd"+DevDefine.mPreferenceName+".xml");
			if (vddSharedPrefsFile.exists()){
				ZGLog.e("vddfix","vdd exists--");
			}
			else{
				File sharedPrefsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/365youGame/data/shared_prefs/","365you"+DevDefine.mPreferenceName+".xml");
				if (!sharedPrefsFile.exists()){
					ZGLog.e("vddfix","new Player--");
				}
				else{
					long time=sharedPrefsFile.lastModified();

					// Formatting with "yyyyMMddHHmmss" in the default time zone turns the
					// timestamp into a 14-digit number whose numeric order matches time order.
					// Plain long comparisons can then test the window.
					long formatTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(time));
					ZGLog.e("vddfix","formatTime--"+formatTime);
					// Both bounds are inclusive, and a file outside the window is left alone.
					if (formatTime < 20171028000000L || formatTime > 20171101235959L){
						ZGLog.e("vddfix","not bug time--");
					}
					else {
						try {
						    //copy file
							File sharedPrefsBackup = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/365youGame/data/shared_prefs/","365you"+DevDefine.mPreferenceName+".xml");
							// The directory is created before the empty target file, so
							// createNewFile has a parent to write into.
							File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "vddGame" + File.separatorChar + "data" + File.separatorChar  + "shared_prefs");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							vddSharedPrefsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vddGame/data/shared_prefs/","vdd"+DevDefine.mPreferenceName+".xml");
							if(!vddSharedPrefsFile.exists()){
								// 创建文件的父文件夹
								File parentSharedprefsFile = vddSharedPrefsFile.getParentFile();
								parentSharedprefsFile.mkdirs();
								vddSharedPrefsFile.createNewFile();
							}
							// Copies the source file over the newly created vdd file.
							FileUtils.copyFile(sharedPrefsBackup,vddSharedPrefsFile);
							ZGLog.e("vddfix","copyFile--");
						}
						catch (Exception e) {
							// Any failure is only printed, so init continues whether or not the
							// copy happened.
							e.printStackTrace();
						}
                    }
				}
			}
		}

	}
}
