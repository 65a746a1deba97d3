// Stand-in for the WeChat open SDK pay response (com.tencent.mm.sdk.modelpay.PayResp).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
