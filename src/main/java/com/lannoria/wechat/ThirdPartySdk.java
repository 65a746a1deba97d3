/*
 * Starts WeChat authorization through the message API of the "TX_WX" instance of
 * com.lannoria.txwx.ThirdPartySdk, then exchanges the returned code with the platform host for an
 * openid and unionid, which bind later sends back to the host. login saves the context and
 * callback, and weChatLoginAuth and loginFailedCallback use them afterwards, so login must run
 * first. bind relies on weChatLoginAuth having succeeded, because only that success fills openId
 * and unionId.
 */
package com.lannoria.wechat;

import android.content.Context;
import android.net.Uri;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    /**
     * Single shared instance; the name only matters on the first getInstance call.
     */
    private static ThirdPartySdk sInstance = null;
    private IWXAPI mWxApi;
    private Context mContext;
    /**
     * Set only by a successful weChatLoginAuth and null until then; bind sends whatever these
     * hold.
     */
    private String openId = null;
    private String unionId = null;
    private IPluginCallback mCallback;

    private static final String WECHAT_INFO = "pay/wechat/getWeChatAccInfo";
    private static final String WECHAT_BIND = "pay/wechat/bindWeChatAccInfo";

    public ThirdPartySdk(String name) {
        super(name);
        mType = 689;
        mInitOnline = false;
    }

    public static synchronized ThirdPartySdk getInstance(String name) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(name);
        }
        return sInstance;
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject jsonObject) {
        super.init(context, callback, jsonObject);
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject jsonObject) {

        // Borrows the API object of the TX_WX plugin instead of creating one; when that is null
        // only a toast is shown and the callback is never invoked.
        if (com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX").getMsgApi()!=null){
            // Writes the shared static ZG_WX_TYPE, which the wx365you ThirdPartySdk constructor
            // sets to 3, so whichever ran last wins.
            DevDefine.ZG_WX_TYPE=2;
            mWxApi = com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX").getMsgApi();
            mContext = context;
            mCallback = callback;
            // The auth result comes back asynchronously outside this method, which is why context
            // and callback are stored before sendReq.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWxApi.sendReq(req);
        }else {
            ZenToast.showToast("初始化失败");
        }

    }

    @Override
    public void bind(Context context, IPluginCallback callback, JSONObject jsonObject) {
        super.bind(context, callback, jsonObject);
        mContext = context;
        weChatBind(callback);
    }


    /**
     * Reports through the callback saved by the last login; does nothing if login never got as far
     * as sendReq.
     */
    public void loginFailedCallback(int errcode) {
        if(mCallback!=null) {
            mCallback.onFinished(ZenErrorCode.LOGIN_FAILURE, String.format("登录失败错误码:%d", errcode));
        }
    }

    /**
     * Calls host/pay/wechat/getWeChatAccInfo with wxCode, gameId and userId; loginAuth reports to
     * mCallback, and the extra callback only records the ids, while errors leave earlier ids
     * unchanged.
     */
    public void weChatLoginAuth(String code){
        Uri.Builder builder = Uri.parse(String.format("http://%s/%s",
                mApp.getBaseInfo().getHost(), WECHAT_INFO)).buildUpon();
        builder.appendQueryParameter("wxCode", code);
        builder.appendQueryParameter("gameId", String.valueOf(mApp.getBaseInfo().getAppId()));
        builder.appendQueryParameter("userId", mApp.getUserInfo().getUserId());

        loginAuth(mContext, mCallback, builder.toString(), new PlatformCallback() {

            @Override
            public void onFinished(JSONObject result) {
                openId=result.optString("openid");
                unionId=result.optString("unionid");
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void weChatBind(IPluginCallback callback){
        Uri.Builder builder = Uri.parse(String.format("http://%s/%s",
                mApp.getBaseInfo().getHost(), WECHAT_BIND)).buildUpon();
        builder.appendQueryParameter("openid", openId);
        builder.appendQueryParameter("unionid", unionId);
        builder.appendQueryParameter("userId", mApp.getUserInfo().getUserId());
        // The caller's callback is passed straight through, not the one saved by login.
        loginAuth(mContext, callback, builder.toString());
    }
}
