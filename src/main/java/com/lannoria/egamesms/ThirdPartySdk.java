/*
 * Adapts the eGame payment SDK to the host plugin framework as a single telecom-carrier payment
 * plugin. The constructor fixes the plugin type, carrier and the error-description table, and
 * reads the channel from manifest meta-data. init stamps initTime and starts the SDK; pay checks
 * paymentId and may wait two seconds after init before egamePay runs. egamePay builds either a
 * monthly or a per-item parameter map and hands it to EgamePay.pay, whose listener reports back
 * through the host callback. The other overrides report the fixed plugin version and the channel
 * to the host.
 */
package com.lannoria.egamesms;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lannoria.egame.sms.R;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
	private static ThirdPartySdk sInstance;
	private static final String PLUGIN_VERSION = "4.2.8";
	private String eGameChannel;
	private long initTime;

	/**
	 * Lazy singleton: mplugin only matters on the first call, and later calls return the existing
	 * instance whatever key they pass.
	 */
	public static synchronized ThirdPartySdk getInstance(String mplugin) {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk(mplugin);
		}
		return sInstance;
	}

	public ThirdPartySdk(String mplugin) {
		super(mplugin);
		// mType is looked up from the application's pay-type map using the plugin key.
		mType = mApp.getPayTypes().get(mplugin);
		mInitOnline = false;
		mCarrier = CarrierType.TELECOM;
		mTipsType = "1";
		// Runs in the constructor so mResult exists before any payFailed callback reads it.
		initResult();
		eGameChannel = AndroidUtils.getMetaInApplication(mApp, "EGAME_CHANNEL");
	}

	@Override
	public void init(final Context context, IPluginCallback callback, JSONObject sdkInitInfo) {
		try {
			initTime = System.currentTimeMillis();
			Log.i("egame", "init egame");
			// The context must be an Activity; a failed cast or SDK exception is caught below and
			// reported as SDK_INIT_ILLEGAL_ARGUMENT.
			EgamePay.init((Activity)context);
			callback.onFinished(ZenErrorCode.SUCCEED, null);
		} catch (Exception e) {
			callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, e.getMessage());
		}
	}

	@Override
	public void initOffline(final Context context,
									 final IPluginCallback callback) {
		// Offline init is the same call; the null init info is never read by init.
		init(context, callback, null);
	}
	
	@Override
	public void pay(final Context context, final IPluginCallback callback, final JSONObject sdkPayInfo,
			final String paymentId, final ZenPayInfo payInfo) {
		if (!TextUtils.isEmpty(paymentId)) {

			// 初始化后2秒内不立即调起支付，延迟执行
			if(System.currentTimeMillis() - initTime > 2000){
				egamePay(context, callback, sdkPayInfo, paymentId, payInfo);
			}else{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						egamePay(context, callback, sdkPayInfo, paymentId, payInfo);
					}
				}, 2000);
			}
		} else {
			// A null or empty paymentId is rejected without touching the SDK.
			callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, null);
		}

	}

	private void egamePay(final Context context, final IPluginCallback callback, final JSONObject sdkPayInfo,
						  final String paymentId, final ZenPayInfo payInfo){
		ZGLog.i("egame", "pay egame");

		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("cpParams", paymentId);
		final double totalMoney;
		// A non-empty "money" string overrides the computed total; otherwise price 6 with count 2
		// gives 12.0.
		if(!sdkPayInfo.optString("money").isEmpty()) {
			totalMoney = Double.parseDouble(sdkPayInfo.optString("money"));
		} else {
			totalMoney = payInfo.getPrice() * payInfo.getGoodscount();
		}

		String monthlyItemAs = sdkPayInfo.optString("monthlyItemAs");
		String monthlyUserId = sdkPayInfo.optString("monthlyUserId");

		// The monthly branch needs both alias and user id, and sends none of the price, tip or
		// layout keys set in the other branch.
		if(!TextUtils.isEmpty(monthlyItemAs) && !TextUtils.isEmpty(monthlyUserId)){//包月
			payParams.put("toolsAlias", monthlyItemAs);
			payParams.put("userId", monthlyUserId);
			payParams.put("monthlyEvent", sdkPayInfo.optString("monthlyEvent", "confirm"));
		}else{//其他
			// Defaults are skin 1 and payBtn 2. Any payBtn other than 2 picks the "_buy" layout,
			// and an unknown skin always uses the default layout whatever payBtn is.
			int skin = sdkPayInfo.optInt("skin", 1);
			int payBtn = sdkPayInfo.optInt("payBtn", 2);
			String cpPayLayout;
            switch (skin){
				case 1:
					if(payBtn == 2){
						cpPayLayout = "egame_custom_purchasedialog";
					}else{
						cpPayLayout = "egame_custom_purchasedialog_buy";
					}
					break;
				case 2:
					if(payBtn == 2){
						cpPayLayout = "cy_egame_pay_layout";
					}else{
						cpPayLayout = "cy_egame_pay_layout_buy";
					}
					break;
				default:
					cpPayLayout = "egame_custom_purchasedialog";
				break;
			}


			// The cast truncates toward zero, so 12.9 becomes "12".
			String price = String.valueOf((int) totalMoney);


			String eGamePayTips = null;
			if (skin == 2){//皮肤2读取下发的提示语（Base64编码）
				String payTip = sdkPayInfo.optString("payTip");
				if (!TextUtils.isEmpty(payTip)){
                    try {
						eGamePayTips = new String(Base64.decode(payTip, Base64.NO_WRAP),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                }
				// Used when payTip is absent or decodes to an empty string; the tip is built from
				// the goods description, price with unit and the customer-service phone.
				if (TextUtils.isEmpty(eGamePayTips)){
                    eGamePayTips = context.getString(R.string.egame_pay_tip,
                            payInfo.getGoodsdesc(),
                            price + context.getString(R.string.egame_price),
                            mApp.getBaseInfo().getCustomerServiceTelephone());
                }
				// Any non-null note is prepended to whichever skin-2 tip was chosen.
				if (payInfo.getNote()!=null) {
                    eGamePayTips = payInfo.getNote() + eGamePayTips;
                }
			}else {
                // A non-empty purchase_provider selects the longer tip that also names the
                // provider; otherwise the tip names only the app.
                if (sdkPayInfo.has("purchase_provider") && sdkPayInfo.optString("purchase_provider", "").length() > 0) {
                    eGamePayTips = context.getString(R.string.egame_pay_tip3,
                            payInfo.getGoodsdesc(),
                            price + context.getString(R.string.egame_price),
                            AndroidUtils.getAppName(mApp),
                            sdkPayInfo.optString("purchase_provider"));
                } else {
                    eGamePayTips = context.getString(R.string.egame_pay_tip2,
                            payInfo.getGoodsdesc(),
                            price + context.getString(R.string.egame_price),
                            AndroidUtils.getAppName(mApp));
                }
            }

			payParams.put("toolsPrice", price);
			payParams.put("cp_pay_tip", eGamePayTips);
			payParams.put("cp_pay_layout", cpPayLayout);
			payParams.put("show_loading", "false");
			payParams.put("show_pay_result_view", "false");

		}

		try {
			// Exceptions thrown synchronously here, including a failed Activity cast, end in
			// SDK_PAY_FAILURE below; results arrive through the listener.
			EgamePay.pay((Activity) context, payParams, new EgamePayListener() {
				@Override
				public void paySuccess(Map<String, String> params) {
					callback.onFinished(ZenErrorCode.SUCCEED, null);
					// The report runs after the host callback, with "189" and totalMoney as a
					// double string, e.g. "12.0".
					mmPayReport(context, "189", String.valueOf(totalMoney));
				}

				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					// Codes missing from mResult, e.g. -105, get the default unknown-reason text.
					callback.onFinished(
							ZenErrorCode.SDK_PAY_FAILURE,
							String.format(Locale.CHINA, "支付失败：错误码：%d" +
											"，错误描述：%s",
									errorInt, mResult.get(errorInt, "失败原因未知")));

					HashMap<String, String> values = new HashMap<String, String>();
					values.put("errorInt", "" + errorInt);

				}

				@Override
				public void payCancel(Map<String, String> params) {
					callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, null);
				}
			});
		} catch (Exception e) {
			callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, e.getMessage());
		}
	}



	/**
	 * Maps SDK failure codes to descriptions. The initial capacity of 21 is below the number of
	 * entries added, so the array grows as needed.
	 */
	private SparseArray<String> mResult;
	private void initResult(){
		mResult = new SparseArray<String>(21);
		mResult.put(-2, "未获得到实例，init重复调用，或与pay方法调用间隔过短");
		mResult.put(-10, "外部SDK无法读取，检查工程及打好的apk的assets/egame文件夹内是否缺少egame_10x.jar/egame_10x.dat");
		mResult.put(-11, "打开输出文件错误,外部SDK无法解包");
		mResult.put(-12, "MD5校验错误");
		mResult.put(-13, "文件拷贝错误");
		mResult.put(-14, "无法初始化实例");
		mResult.put(-20, "sdk初始化异常");
		mResult.put(-100, "Activity对象为空");
		mResult.put(-101, "feeInfo.dat计费文件未找到或者数据读取异常");
		mResult.put(-102, "无法读取当前应用信息");
		mResult.put(-103, "应用校验失败，申报信息和当前产品不一致");
		mResult.put(-104, "非电信用户");
		mResult.put(-106, "计费金额错误");
		mResult.put(-108, "无可用计费通道");
		mResult.put(-109, "manifest配置错误");
		mResult.put(-200, "初始化失败，无法进行计费");
		mResult.put(-201, "计费回调对象为空");
		mResult.put(-202, "计费道具别名错误");
		mResult.put(-203, "渠道ID数据异常");
		mResult.put(-204, "SERVICE_CODE数据异常");
		mResult.put(-205, "自定义参数格式异常");
		mResult.put(-206, "计费方法调用过快");
		mResult.put(-207, "计费短信发送失败,检查手机及卡");
		mResult.put(-209, "第3方支付失败，请检查对应第3方资源及manifest中相关注册是否遗漏，以及检查是否混淆");
		mResult.put(-300, "获取计费流水号网络异常");
		mResult.put(-301, "获取计费流水号数据异常，检查open平台游戏状态是否正常");
		mResult.put(-111, "未使用最新SDK资源，检查so及jar包【针对4.1.6及以上】");
	}

	@Override
	public void appendInitParameter(Uri.Builder builder) {
		// The init query carries only the version; appendQueryParameter also adds the manifest
		// channel.
		builder.appendQueryParameter("egameSdkVersion", PLUGIN_VERSION);
	}

	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		builder.appendQueryParameter("eGameChannel", eGameChannel);
		builder.appendQueryParameter("egameSdkVersion", PLUGIN_VERSION);
	}

	@Override
	public String getSdkLocalVersion() {
		return PLUGIN_VERSION;
	}

	@Override
	public int getMaxSDKVersion() {
		// Reports API 25 as the highest Android version this plugin declares support for.
		return Build.VERSION_CODES.N_MR1;
	}
}
