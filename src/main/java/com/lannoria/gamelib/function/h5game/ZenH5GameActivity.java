/*
 * Shows an H5 game or web page in a WebView, set up from the launching Intent. onCreate first
 * copies the game id, version, user info and user JSON into the shared platform state. It then
 * sets up the WebView and loads the start URL. In intermodal mode (flag 1) it builds a query
 * string of common parameters, Base64-encodes it and adds it as zgData to the start URL and to
 * later in-page http(s) navigations whose URL holds no "pay". Payment-app scheme links go to the
 * system instead. The back key goes through an exit dialog, and onDestroy ends the whole process.
 */
package com.lannoria.gamelib.function.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lannoria.common.view.ZenToast;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.R;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.model.ZenUserInfo;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.Base64Utils;
import com.zengamelib.utils.AndroidUtils;

public class ZenH5GameActivity extends Activity {

    /**
     * Start URL from the intent; in intermodal mode it is rewritten with zgData before loading.
     */
    private String h5_url;
    /**
     * Picks the back-key behaviour and defaults to H5_GAME when the extra is absent.
     */
    private int h5type;
    /**
     * Defaults to 1, so zgData is added unless the caller passes some other value.
     */
    private int isIntermodalGame;

    private WebView webView;
    RequestApi reqApi = new RequestApi();
    /**
     * Set only in onCreate when the flag is 1. It is assigned before the first loadUrl, and the
     * navigation handler reads it only under the same flag.
     */
    String commonParams;

    /**
     * Created lazily on the first back press, then reused.
     */
    private ZenH5Dialog mDialog;
    private final static int H5_GAME = 1;
    private final static int H5_WEB = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are read and orientation is requested before super.onCreate and setContentView.
        Intent intent = getIntent();
        h5_url = intent.getStringExtra("h5_game_url");
        h5type = intent.getIntExtra("h5_type", H5_GAME);
        isIntermodalGame = intent.getIntExtra("intermodal_game", 1);

        // Values other than "portrait" or "landscape" (case-insensitive), or no value at all,
        // leave the manifest orientation in place.
        String orientation = intent.getStringExtra("game_orientation");
        if (orientation != null && orientation.equalsIgnoreCase("portrait")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation != null && orientation.equalsIgnoreCase("landscape")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (null != intent) {
            // gameInfo
            int id = intent.getIntExtra("game_id", 0);
            // Zero means the extra was absent, so only a non-zero id replaces the existing base
            // info; the same holds for the version below.
            if (0 != id) {
                PlatEX.mPlatform.getApp().getBaseInfo().setGameId(id);
            }

            int gameVersion = intent.getIntExtra("game_version", 0);
            if (0 != gameVersion) {
                PlatEX.mPlatform.getApp().getBaseInfo().setGameVersion(gameVersion);
            }

            // userInfo
            Bundle bundle = intent.getBundleExtra("user_info_bundle");
            if (null != bundle) {
                // Lets the Bundle unmarshal ZenUserInfo with the app's class loader instead of the
                // framework default.
                bundle.setClassLoader(getClass().getClassLoader());
                Parcelable parcelable = bundle.getParcelable("user_info");
                if (null != parcelable && parcelable instanceof ZenUserInfo) {
                    PlatEX.mPlatform.getApp().setUserInfo((ZenUserInfo) parcelable);
                }
            }

            // Assigned even when the extra is absent, which clears mUserJson to null.
            DevDefine.mUserJson = intent.getStringExtra("user_json");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenh5game);
        webView = (WebView) findViewById(R.id.fl_h5web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Zoom support is off, while built-in controls are on but hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true); // 设置应用缓存
        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true stops the WebView from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret;
                ZGLog.e("wings", "shouldOverrideUrlLoading=" + url);
                // Scheme links open through ACTION_VIEW only when the named package is installed;
                // otherwise a toast is shown. Either way the method returns true, so the WebView
                // never tries to load the scheme.
                if (url.startsWith("weixin")) {//跳转到微信
                    if (AndroidUtils.isApkInstalled(ZenH5GameActivity.this, "com.tencent.mm")) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
                        startActivity(in);
                    } else {
                        ZenToast.showToast("请先安装微信或选择其他的支付方式");
                    }
                    ret = true;
                } else if(url.startsWith("alipay") || url.startsWith("alipays")){ //支付宝
                    if (AndroidUtils.isApkInstalled(ZenH5GameActivity.this, "com.eg.android.AlipayGphone")) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
                        startActivity(in);
                    } else {
                        ZenToast.showToast("请先安装支付宝或选择其他的支付方式");
                    }
                    ret = true;
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    // Any http(s) URL with "pay" anywhere in it gets default handling and no
                    // zgData.
                    if(url.contains("pay")){ //是否是支付页面
                        ret = super.shouldOverrideUrlLoading(webView, url);
                    }else{
                        if (isIntermodalGame == 1) {    // 1：类游戏
                            String base64 = Base64Utils.encode(commonParams);
                            if (url.contains("?")) {
                                // Uri.encode escapes Base64 characters such as '+', '/' and '='
                                // that would otherwise change the meaning of the query.
                                url += "&zgData=" + Uri.encode(base64);
                                ZGLog.e("wings", "shouldOverrideUrlLoading===" + url);
                                webView.loadUrl(url);
                            } else {
                                Uri.Builder uriBuilder =Uri.parse(url).buildUpon();
                                uriBuilder.appendQueryParameter("zgData", base64);
                                url = uriBuilder.toString();
                                ZGLog.e("wings", "shouldOverrideUrlLoading===" + url);
                                webView.loadUrl(url);
                            }
                            ret = true;
                    }else{
                            ret = super.shouldOverrideUrlLoading(webView, url);
                        }
                }

                } else {
                    ret = super.shouldOverrideUrlLoading(webView, url);
                }
                return ret;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        if (isIntermodalGame == 1) { // 1代表类游戏，且有公共参数
            // A Uri.Builder with no scheme or path turns into "?hasWx=true&hasAli=false&…", plus
            // whatever reqApi.append adds. The leading "?" is then stripped so that only the
            // key=value pairs get encoded.
            Uri.Builder commBuilder = new Uri.Builder();
            commBuilder.appendQueryParameter("hasWx", String.valueOf(AndroidUtils.isApkInstalled(this, "com.tencent.mm")));
            commBuilder.appendQueryParameter("hasAli", String.valueOf(AndroidUtils.isApkInstalled(this, "com.eg.android.AlipayGphone")));
            reqApi.append(commBuilder);
            commonParams = commBuilder.toString();
            if (!TextUtils.isEmpty(commonParams) && commonParams.startsWith("?")) {
                commonParams = commonParams.substring(1, commonParams.length());
            }

            String base64 = Base64Utils.encode(commonParams);
            // appendQueryParameter encodes the value itself, unlike the manual "&zgData=" path in
            // the handler.
            Uri.Builder uriBuilder = Uri.parse(h5_url).buildUpon();
            uriBuilder.appendQueryParameter("zgData", base64);
            h5_url = uriBuilder.toString();
            webView.loadUrl(h5_url);
        } else {
            webView.loadUrl(h5_url);
        }

    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView and then kills this process, so every other component running in it
        // also ends.
        super.onDestroy();
        if(webView!=null){
            webView.destroy();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed. Game pages always ask before exiting, while web pages step back
        // through history first and only ask once none is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Assumes onCreate already set webView.
            ZGLog.e("wings", "cangoback=" + webView.canGoBack());
            if (h5type == H5_GAME) {
                showExitDialog();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    showExitDialog();
                }
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void showExitDialog() {
        if (mDialog == null) {
            mDialog = new ZenH5Dialog(this);
            mDialog.setCancelable(true);
        }
        // Listeners are set again on each show. Confirming also finishes the activity, which leads
        // to onDestroy and the end of the process.
        mDialog.setOnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finish();
            }
        });
        mDialog.setOnCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
