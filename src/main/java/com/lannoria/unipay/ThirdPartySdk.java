/*
 * Adapts the com.unicom.dcLoader Utils payment library to the ThirdSdkAdapter plugin contract and
 * turns each library result into a ZenErrorCode sent to the IPluginCallback. pay runs on the main
 * thread and takes one of two paths: a custom command path when the server payload carries a
 * command, or an online payment otherwise. After an online payment, if the payload asks for it,
 * the last line of a local pay log is AES-encrypted with a key derived from the payment id and
 * reported. The query hooks add version and device data (MAC, IP, IMEI, app info) to outgoing
 * request URIs, and onResume/onPause forward the lifecycle to the library.
 */
package com.lannoria.unipay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.unicom.dcLoader.Utils;
import com.lannoria.common.view.ZenDialog;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.AESUtils;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BaseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    /**
     * Created lazily by getInstance, so the sdkName of the first call wins and the names passed in
     * later calls are ignored.
     */
    private static ThirdPartySdk sInstance;

    public ThirdPartySdk(String sdkName)
    {
        super(sdkName);

        // Looked up from the app's pay type map by sdkName and later written into appExtra as
        // payType.
        mType = mApp.getPayTypes().get(sdkName);
        mInitOnline = false;

        //默认商户透传内容长度24
        mPaymentIdLength=24;
        mCarrier= CarrierType.UNICOM;
        mTipsType="1";
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two instances.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkName)
    {
        if ( sInstance == null )
            sInstance =  new ThirdPartySdk(sdkName);
        return sInstance;
    }

    @Override
    public void init(final Context context, IPluginCallback callback) {
        super.init(context, callback);
        //SD卡已挂载且存在渠道文件时，延迟显示渠道信息
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                new File(Environment.getExternalStorageDirectory(), "UnipayChannel.txt").exists()) {

            // new Handler() binds to the calling thread's looper, so init must run on a looper
            // thread; after 4 seconds it reads sp_002 and sp_001 from the unicom_cl preferences,
            // and a missing key shows the placeholder text.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = mApp.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
                    String channel = sp.getString("sp_002", "未找到，请查看计费文件是否存在");
                    String identifier = sp.getString("sp_001", "未找到，请查看计费文件是否存在");

                    new ZenDialog.Builder(context).setMessage("渠道："+channel+"\n作品编号：" + identifier).show();
                }
            }, 4L*1000L);
        }
    }

    /**
     * Written by every pay call and read later inside the asynchronous PayResult callback, so it
     * holds the value from the most recent pay call.
     */
    private int clickReport = 0;
    @Override
    public void pay(final Context context, final IPluginCallback callback, final JSONObject sdkPayInfo, final String paymentId, final ZenPayInfo payInfo) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String payCode = null;
                int tipsType=0;
                String monthCode =null;
                // A null sdkPayInfo leaves payCode and monthCode null, which ends in the
                // illegal-argument branch; missing keys give "" from optString and 0 from optInt.
                if (sdkPayInfo != null) {
                    payCode = sdkPayInfo.optString("payCode");
                    tipsType=sdkPayInfo.optInt("tipsType");
                    clickReport =sdkPayInfo.optInt("clickReport");
                    monthCode = sdkPayInfo.optString("command");
                    ZGLog.d("wayen", "payCode:" + payCode+";tipsType:"+tipsType+";monthCode:"+monthCode+";clickReport"+clickReport);
                }

                // A non-empty command selects the command path, and payCode is then ignored.
                if (!TextUtils.isEmpty(monthCode)){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("command", monthCode);
                        obj.put("cpKey", paymentId);
                        // The paymentId travels to the library as cpKey.
                        Utils.getInstances().customCommand(context, obj.toString(), new Utils.UnipayCommandResultListener() {

                            @Override
                            public void CommandResult(String content) {
                                try {
                                    JSONObject jb = new JSONObject(content);
                                    String result = jb.optString("result");
                                    jb.optString("resultCode");
                                    jb.optString("md5");
                                    jb.optString("firstOrder");
                                    //转换数据，发送结果
                                    ZGLog.d("unipaysdk", "result:" + content);
                                    // Only result values "1", "2" and "3" are mapped to success,
                                    // failure and cancel, and the raw content is passed along each
                                    // time.
                                    if ("1".equals(result)) {
                                        // 订购成功
                                        callback.onFinished(ZenErrorCode.SUCCEED, content);
                                    } else if ("2".equals(result)) {
                                        // 订购失败
                                        callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, content);

                                    } else if ("3".equals(result)) {
                                        // 取消订购
                                        callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, content);

                                    }
                                } catch (JSONException e) {
                                    // Content that does not parse as JSON is reported as a failure
                                    // with the raw text attached.
                                    callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "jsonException:" + content);
                                }
                            }
                        });

                    }catch (Exception e) {
                        callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, e.getMessage());
                    }

                }else{
                    ZGLog.d("wayen", "paymentId:" + paymentId + "payCode:" + payCode);
                    // The online path needs both paymentId and payCode; otherwise it reports
                    // SDK_PAY_ILLEGAL_ARGUMENT with a null message.
                    if (!TextUtils.isEmpty(paymentId) && !TextUtils.isEmpty(payCode)) {

                        try {
                            ZGLog.d("wayen", "paymentId" + paymentId);
                            Utils.getInstances().payOnline(context, payCode, "0", paymentId, new Utils.UnipayPayResultListener() {
                                @Override
                                public void PayResult(String paycode, int flag, int flag2, String error) {
                                    // The message embeds the paycode, both flags and the error
                                    // text, so callers receive the library's raw outcome.
                                    String data = String.format(Locale.CHINA, "支付编码：%s，回调结果：%d，回调类型：%d，结果描述：%s", paycode, flag, flag2,
                                            error);
                                    ZGLog.d("wayen", "data" + data);
                                    // The log report runs before the callback fires, on whichever
                                    // thread the library uses to call PayResult.
                                    if(clickReport==1){
                                        //读日志
                                        String httplog = getLocalResult(context);
                                        if (!TextUtils.isEmpty(httplog)){
                                            // The log line is URL-encoded and prefixed with
                                            // "cachelog=" before encryption, and the key can be
                                            // derived again from paymentId alone.
                                            String aeslog = getAesEncrypt(paymentId,"cachelog="+ URLEncoder.encode(httplog));
                                            //上报
                                            new RequestApi().reportPayLog(paymentId,aeslog);
                                            ZGLog.d("wayen", "aeslog" + aeslog);
                                        }
                                    }
                                    ZGLog.d("wayen", "flag" + flag);
                                    // flag 1 counts as success and also triggers mmPayReport with
                                    // the total price, flag 3 counts as cancel, and every other
                                    // value counts as failure.
                                    switch (flag) {
                                        case 1:
                                            callback.onFinished(ZenErrorCode.SUCCEED, data);
                                            mmPayReport(context, "unipay", String.valueOf(payInfo.getTotalPrice()));
                                            ZGLog.d("wayen", "pay Success");
                                            break;
                                        case 3:
                                            callback.onFinished(ZenErrorCode.SDK_PAY_CANCEL, data);
                                            ZGLog.d("wayen", "pay cancle");
                                            break;
                                        default:
                                            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, data);
                                            ZGLog.d("wayen", "pay faile");
                                            break;
                                    }
                                }
                            });
                            // The toast appears as soon as payOnline returns, before any payment
                            // result arrives.
                            showToast(context, tipsType, payInfo.getNote());
                            ZGLog.d("wayen", payInfo.getNote());
                        } catch (Exception e) {
                            // Only exceptions thrown synchronously by payOnline or showToast land
                            // here and are reported as failure.
                            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, e.getMessage());
                            ZGLog.d("wayen", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, null);
                        ZGLog.d("wayen", "pay faile");
                    }
                }

            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Utils.getInstances().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Utils.getInstances().onPause(activity);
    }

    @Override
    public void appendInitParameter(Uri.Builder builder) {
        // Init requests carry only the fixed library version.
        builder.appendQueryParameter("unipaySdkVersion", "4.6.0");
    }

    @Override
    public void appendQueryParameter(Uri.Builder builder) {
        builder.appendQueryParameter("unipaySdkVersion", "4.6.0");
        // The local version comes from sp_009 in the unicom_cl preferences, or "" if it is absent.
        builder.appendQueryParameter("unipayUpSdkVersion" , getSdkLocalVersion());
        // The check runs against the whole URI string, so repeated calls on the same builder add
        // appExtra only once.
        if ( !builder.toString().contains("appExtra=") )
            builder.appendQueryParameter("appExtra", buildSdkExtra().toString());
    }

    @Override
    public String getSdkLocalVersion() {
        // Returns "" rather than null when mApp is null or the key is missing, so callers can
        // append it directly.
        String version = "";
        if (mApp != null) {
            SharedPreferences sp = mApp.getSharedPreferences("unicom_cl", Context.MODE_PRIVATE);
            version = sp.getString("sp_009", "");
        }
        return version;
    }

    private JSONObject buildSdkExtra() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; an empty or null
            // MAC is stored unchanged.
            String mac = AndroidUtils.getMacAddress(mApp);
            if (!TextUtils.isEmpty(mac))
                mac = mac.replaceAll(":", "");
            jsonObject.put("payType", mType);
            jsonObject.put("appname", AndroidUtils.getAppName(mApp));
            jsonObject.put("macaddress", mac);
            jsonObject.put("ipaddress", buildUniIp(AndroidUtils.getIpAddress(mApp)));
            jsonObject.put("imei", AndroidUtils.getImei(mApp));
            jsonObject.put("appversion", AndroidUtils.getApkVersion(mApp));
        } catch (JSONException e) {
            // The object is created before any put, so a JSONException still returns a non-null,
            // partly filled object.
            e.printStackTrace();
        }

        return jsonObject;
    }

    private String buildUniIp(String ipaddress) {
        String uniIp = null;
        if (!TextUtils.isEmpty(ipaddress)) {
            // Swapping dots for commas before splitting avoids the regex meaning of "." in split.
            String[] args = ipaddress.replace(".", ",").split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (args[i].length() < 3) {
                    for (int j = args[i].length(); j < 3; j++) {
                        args[i] = "0" + args[i];
                    }
                }
                sb.append(args[i]);
            }
            uniIp = sb.toString();
        }
        return uniIp;
    }
    private String getLocalResult(final Context context) {
        // Builds the pay log path inside the app's own data directory from the package name.
        String locallogFilePath = "/data/data/" + context.getPackageName() + "/.cnuniocm/log/pay";
        return readFile(locallogFilePath);
    }
    /**
     * Keeps only the last non-empty line of the file; a missing or unreadable file gives "", and
     * an IOException mid-read returns the last line read so far.
     */
    private String readFile(String fileName) {
        String res="";
        File file = new File(fileName);
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while((line = br.readLine()) != null){
                if (!TextUtils.isEmpty(line)){
                    res = line;
                }
            }
            fis.close();
            br.close();
        } catch (IOException e) {
            return res;
        }
        return res;
    }

    private String getAesEncrypt(String paymentId, String content) {
             // The AES key is the MD5 result of paymentId followed by "payReport", so each payment
             // is encrypted under its own key.
             String Md5 = BaseUtils.md5Str(paymentId + "payReport");
             String encrypted = AESUtils.encryptBykey(content, Md5);
             return encrypted;
      }
}
