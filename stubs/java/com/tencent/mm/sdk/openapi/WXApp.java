// Stand-in for the WeChat app itself: IWXAPI's requests go to it and it answers the app's reply activity (<pkg>.wxapi.*EntryActivity).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXApp implements IWXAPI {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_errCode";
    private static final String EXTRA_ERR_STR = "wx_resp_errStr";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String EXTRA_EXT_DATA = "wx_resp_extData";

    private static boolean sPaid;

    private final Context mContext;
    private String mAppId;

    WXApp(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /** For tests: WeChat pay answers cancelled unless this is set to true. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true in this stub, whereas the WeChat SDK checks that the WeChat app is
        // installed.
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        // Always true here, whereas the SDK checks that the installed WeChat supports the API.
        return true;
    }

    /**
     * Replies at once by starting the app's own wxapi entry activity, where the WeChat SDK opens
     * WeChat; auth always succeeds, and pay succeeds only after setPaid(true).
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (mContext == null) {
            return false;
        }
        Intent intent = new Intent();
        String pkg = mContext.getPackageName();
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_CODE, mAppId + "." + auth.scope + "." + auth.state);
        } else if (req instanceof SendMessageToWX.Req) {
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        } else if (req instanceof PayReq) {
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_ERR_STR, sPaid ? "" : "cancelled");
            intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
        } else {
            return false;
        }
        intent.putExtra(EXTRA_TYPE, req.getType());
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case SendAuth.TYPE:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            case PayReq.TYPE:
                PayResp pay = new PayResp();
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
