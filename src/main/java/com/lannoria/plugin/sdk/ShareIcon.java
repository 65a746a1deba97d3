/*
 * Maps each share target to its drawable resource id, which getImgResId returns.
 */
package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.R;

public enum ShareIcon {
    SHARE_TO_WX_TIME_LINE(R.drawable.cy_ic_frindegroup),
    SHARE_TO_WX_SESSION(R.drawable.cy_ic_weixin),
    SHARE_TO_QQ_SESSION(R.drawable.cy_ic_qq),
    SHARE_TO_QZONE_SESSION(R.drawable.cy_ic_qzone),
    SHARE_TO_SINA(R.drawable.cy_ic_sina);

    private int imgId;

    ShareIcon(int imgResId) {
        imgId = imgResId;
    }

    /**
     * The no-argument constructor leaves imgId at 0, and none of the constants above uses it.
     */
    ShareIcon() {

    }

    public int getImgResId() {
        return imgId;
    }
}
