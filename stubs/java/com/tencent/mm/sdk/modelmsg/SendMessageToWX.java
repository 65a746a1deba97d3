// Stand-in for the WeChat open SDK share messages (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
