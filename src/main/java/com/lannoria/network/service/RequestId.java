/*
 * Maps each platform endpoint to its server path and a flag saying whether it must use plain HTTP.
 * getReportUrl joins the path with the host from the running app's base info, so ZGPlatform must
 * already hold an app with base info before it is called.
 */
package com.lannoria.network.service;

import com.lannoria.platform.ZGPlatform;

/**
 * The platform server's API endpoints. The path has no leading slash: callers write
 * String.format("http://%s/%s", host, id), so toString() gives the path.
 */
public enum RequestId {
    INIT_PLATFORM("pay/sdk/init", true),
    INIT_THIRD_SDK("pay/sdk/initThirdSdk", false),
    LOGIN("pay/user/login", false),
    GET_USER_INFO("pay/user/info", false),
    UPDATE_USER_INFO("pay/user/update", false),
    GET_ALL_PAY_TYPE("pay/order/payTypes", false),
    GET_PAY_INFO("pay/order/payInfo", false),
    GET_SMS_PAY_INFO("pay/order/smsPayInfo", false),
    GET_PAY_SMS("pay/order/sdkPay", false),
    GOTO_WEB_PAY("pay/order/webPay", true),
    NOTIFY_PAY_RESULT("pay/order/notify", false),
    GET_PAYMENT_STATUS("pay/order/status", false),
    REPORT_COMMON("report/common", false),
    REPORT_HTTP_COLLECT("report/httpCollect", true),
    REPORT_MOBILE_COLLECT("report/mobileCollect", false),
    REPORT_BEHAVIOR("report/behavior", false),
    REPORT_PAY_LOG("report/payLog", false),
    AD_SHOW_GET_AD("ad/showGetAd", false);

    private final String path;
    /**
     * Set per constant; only INIT_PLATFORM, GOTO_WEB_PAY and REPORT_HTTP_COLLECT are true.
     */
    private final boolean onlyHttp;

    RequestId(String path, boolean onlyHttp) {
        this.path = path;
        this.onlyHttp = onlyHttp;
    }

    public String getPath() {
        return path;
    }

    /**
     * The full URL of this endpoint on the platform host (base info "host").
     */
    public String getReportUrl() {
        return String.format("http://%s/%s", ZGPlatform.getInstance().getApp().getBaseInfo().getHost(), path);
    }

    /**
     * True: never through the socket gateway (init gives the gateway addresses, the collect report
     * must not depend on the transport it reports on, web pay is opened in a WebView).
     */
    public boolean onlyHttp() {
        return onlyHttp;
    }

    @Override
    public String toString() {
        return path;
    }
}
