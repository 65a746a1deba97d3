package com.lannoria.alih5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.common.view.ZenWebDialog;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.zengamelib.log.ZGLog;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BaseUtils;
import com.zengamelib.utils.ResUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
	private static ThirdPartySdk sInstance;
	
	private boolean hasAli;
	private long useTime;
	private long mtime;
	private int mmode;
	
	public static synchronized ThirdPartySdk getInstance(String name) {
        if (sInstance == null) {
        	sInstance = new ThirdPartySdk(name);
        }
        return sInstance;
    }
	
	public ThirdPartySdk(String name) {
		super(name);
		mType = 825;
		mInitOnline = false;
		hasAli = AndroidUtils.isApkInstalled(mApp, "com.eg.android.AlipayGphone");
	}

	@Override
	public void pay(final Context context, final IPluginCallback callback,
			JSONObject sdkPayInfo, String payId, ZenPayInfo payInfo) {
		
		final RequestId h5Sms = RequestId.GET_PAY_SMS;
		
		Uri.Builder builder = Uri.parse(String.format("http://%s/%s", mApp.getBaseInfo().getHost(), h5Sms)).buildUpon();
        builder.appendQueryParameter("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
        builder.appendQueryParameter("paymentId", payId);
        final RequestApi requestService = new RequestApi();
        NetworkManager.getInstance().addJsonObjectRequest((requestService.append(requestService.append(builder, payInfo))), new NetworkManager.RequestListener() {
            @Override
            public void onFinished(final JSONObject response) {
            	mtime = System.currentTimeMillis();
                ZGLog.e("jitao", "aliH5 请求支付信息:" + response);
                int ret = response.optInt("ret");
                if(ret == 1) {
                	final String url = response.optString("url");
                	String token = response.optString("token");
                	if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token) || TextUtils.isEmpty(mApp.getUserInfo().getKey())) { // 返回信息有错
                		callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, response.toString());
                	} else {
                		final String secretVal = BaseUtils.md5Str(url + mApp.getUserInfo().getKey());
                		if (!secretVal.equalsIgnoreCase(token)) {
                			callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "invoke token");
                		} else {
                			int mode = response.optInt("mode");
                			mmode = mode;
                			ZGLog.e("jitao", "mode:" + mode);
                			switch (mode) {
							case 0:
								return;
							case 1:
								doPay(context, url, callback);
								break;
							case 2:
								doPay(context, url, callback);
								break;
							case 3:
								final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.setCancelable(true);
								Window window = alertDialog.getWindow();
								window.setContentView(ResUtils.getLayout(context, "cy_ali_h5_webview_layout"));
								WebView myWebView = (WebView) window.findViewById(ResUtils.getViewId(context, "cy_ali_h5_web"));
								myWebView.getSettings().setJavaScriptEnabled(true);
								myWebView.getSettings().setDatabaseEnabled(true); 
								myWebView.getSettings().setDomStorageEnabled(true);
								myWebView.getSettings().setUseWideViewPort(true);  
								myWebView.getSettings().setAllowFileAccess(true);        
								myWebView.getSettings().setAppCacheEnabled(true);
								myWebView.setWebViewClient(new WebViewClient(){        
						            @Override       
						            public boolean shouldOverrideUrlLoading(WebView view, String url) {                
						                ZGLog.e("jitao", "aliH5 内部跳转 url：" + url);      
						                if (!TextUtils.isEmpty(url)) {
							                doPay(context, url, callback);
						                }
						                return true;    
						            }          
						        });
								JSONObject jsonObject = response.optJSONObject("header");
                				if (jsonObject != null) {
                					Map<String, String> extraHeaders = new HashMap<String, String>();
                					Iterator<String> iterator = jsonObject.keys();
                					while (iterator.hasNext()) {
                						String str = iterator.next();
                						extraHeaders.put(str, jsonObject.optString(str));
									}
                					myWebView.loadUrl(url, extraHeaders);
                				} else {
                					myWebView.loadUrl(url);
                				}
								break;
							case 4:
								final JSONObject objec = response.optJSONObject("header");
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										String resoult = requestGet(url, objec);
			                			JSONArray regexMatch = response.optJSONArray("regexMatch");
			                			if (regexMatch.length() > 0) {
			                				for (int i = 0; i < 1; i++) {
			                					String string = regexMatch.optString(i);
			                					Pattern p = Pattern.compile(string);
			                					ZGLog.e("jitao", "规则---" +p);
				                				Matcher m = p.matcher(resoult);
				                				while (m.find()) {
				                					String str = m.group(0);
				                					ZGLog.e("jitao", "str:" + str);
				                					if (!TextUtils.isEmpty(str)) {
				                						if (regexMatch.length() > i + 1) {
				                							loopJudge(regexMatch, str, i, context, callback);
				                						} else {
				                							doPay(context, m.group(0), callback);
				                						}
				                					}
				                				}
			                				}
			                			}
									}
								}).start();
								
								break;
							default:
								callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "mode is not support");
								break;
							}
                		}
                	}
                } else {
                	callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, response.toString());
                }
            }

            @Override
            public void onError(String message) {
                ZGLog.e("jitao", "wxH5 error:" + message);
                callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "error:" + message);
            }
        }, h5Sms.onlyHttp() || mApp.getSDKSwitch().needHttp());
	}
	
	private void doPay(final Context context, final String url, final IPluginCallback callback) {
		useTime = System.currentTimeMillis() - mtime;
		ZGLog.e("jitao", "耗时上报：" + mmode + "#" + useTime/1000);
		AndroidUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (url.startsWith("http")) {
					try {
						ZenWebDialog dialog = new ZenWebDialog(context, url, null);
						dialog.show();
						callback.onFinished(ZenErrorCode.H5_PAY_USE_TIME, mmode + "#" + useTime/1000);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "webView拉起异常：" + e.getMessage());
					}
				} else if (url.startsWith("alipay")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						callback.onFinished(ZenErrorCode.H5_PAY_USE_TIME, mmode + "#" + useTime/1000);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "调起异常：" + e.getMessage());
					}
				}
			}
		});
	}
	
	private void loopJudge(JSONArray regexMatch, String str, int i, Context context, IPluginCallback callback) {
		String string2 = regexMatch.optString(i + 1);
		Pattern pattern = Pattern.compile(string2);
		ZGLog.e("jitao", "规则---" + pattern);
		Matcher matcher = pattern.matcher(str);
		while(matcher.find()) {
			String resoult = matcher.group(0);
			ZGLog.e("jitao", resoult);
			if (!TextUtils.isEmpty(resoult)) {
				if (regexMatch.length() > (i + 2)) {
					loopJudge(regexMatch, resoult, i + 1, context, callback);
				} else {
					doPay(context, matcher.group(0), callback);
				}
			} else {
				callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "匹配失败");
			}
		}
	}
	
	private String requestGet(String url, JSONObject jsonObject) {
    	
        String result = "";  

        try {
            URL urlGet = new URL(url);  
            HttpURLConnection connection = (HttpURLConnection) urlGet.openConnection();  
            connection.setConnectTimeout(1000 * 30);  
            connection.setReadTimeout(1000 * 30);  
            connection.setUseCaches(true);  
            connection.setRequestMethod("GET");  
            if (jsonObject != null) {
            	Iterator<String> iterator = jsonObject.keys();
            	while (iterator.hasNext()) {
        			String str = iterator.next();
        			ZGLog.e("jitao", "请求头：" + str);
        			connection.addRequestProperty(str, jsonObject.optString(str));
        		}
            }
            connection.connect(); 
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream stream = connection.getInputStream();  
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
                byte[] buffer = new byte[1024];                     
                int i = 0;  
  
                while ((i = stream.read(buffer)) != -1) {  
                    outStream.write(buffer, 0, i);  
                }  
                stream.close();  
                result = outStream.toString();  
                outStream.flush();
                outStream.close();
            } else {
            	ZGLog.e("jitao", "Get方式请求失败");  
            }
            connection.disconnect();
            
        } catch (Exception e) {  
        	ZGLog.e("jitao", e.toString());
            e.printStackTrace();  
        }  
        
        return result;
    }

	
	@Override
	public void appendQueryParameter(Uri.Builder builder) {
		super.appendQueryParameter(builder);
		builder.appendQueryParameter("hasAli", String.valueOf(hasAli));
	}
}
