// Stand-in for the X5 WebChromeClient (com.tencent.smtt.sdk.WebChromeClient), backed by Android's WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    final android.webkit.WebChromeClient mSysClient = new android.webkit.WebChromeClient();
}
