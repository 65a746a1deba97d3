/*
 * Sends SDK requests over one shared persistent socket instead of plain HTTP, through a lazily
 * created singleton. Every public request variant may first show a progress dialog, then passes
 * its payload to the private sendRequest. That method encodes the path and payload into a byte
 * frame with ProxyHttpUtil.urlToPB, sends it, and times the round trip. handleResult then runs on
 * the main thread: it dismisses the dialog, unwraps the JSON envelope, decrypts AES payloads when
 * flagged and calls the listener. Failures are reported through reportHttpCollect. connect must
 * run before any request, and the single progressDialog field is shared by all requests.
 */
package com.lannoria.network;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.network.webproxy.MessageCodec;
import com.lannoria.network.webproxy.NodeMessage;
import com.lannoria.network.webproxy.ProxyHttpUtil;
import com.lannoria.network.webproxy.ResponseCallback;
import com.lannoria.network.webproxy.SocketClient;
import com.lannoria.network.webproxy.message.HttpResponse;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.SecurityUtils;
import com.zengamelib.utils.AndroidUtils;

import java.net.InetSocketAddress;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSocket {

    public static final String TAG = "NETWORK_SOCKET";

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same socket
     * client and the same dialog field.
     */
    private static NetworkSocket instance;
    /**
     * Holds the one dialog being tracked; showProgress sets it, and dismissProgress clears it to
     * null after dismissing.
     */
    private Dialog progressDialog;

    /**
     * Stays null until connect is called; sendRequest and the timeout branch use it without a null
     * check.
     */
    private SocketClient socket;

    private NetworkSocket() {

    }

    public static synchronized NetworkSocket getInstance() {
        if (instance == null) {
            instance = new NetworkSocket();
        }

        return instance;
    }

    /**
     * Only the first call creates and connects a client. Later calls are ignored even with another
     * ip or port, since no code in this class sets socket back to null.
     */
    public void connect(String ip, int port) {
        if (socket == null) {
            socket = new SocketClient(new InetSocketAddress(ip, port));
            socket.connect();
        }
    }

    public boolean isConnected() {
        return socket != null && socket.getState() == SocketClient.STATE_CONNECTED;
    }

    /**
     * Behaves like requestDirect and shows no dialog.
     */
    public void request(String path, NetworkManager.RequestListener listener) {
        requestDirect(path, listener);
    }

    /**
     * @param path
     * @param listener
     */
    public void requestWithParams(String path,
                                  Map<String, String> params, NetworkManager.RequestListener listener, Context context, CharSequence content) {
        // The dialog is requested before sending so that handleResult, or the encode-failure path,
        // can dismiss it when the request ends.
        showProgress(context, content);

        requestWithParams(path, params, listener);
    }

    /**
     * @param path
     * @param listener
     */
    public void requestWithParams(String path,
                                  Map<String, String> params, NetworkManager.RequestListener listener) {

        sendParams(path, listener, params);
    }

    public void requestBody(String path, String str,
                            NetworkManager.RequestListener listener) {

        sendBody(path, listener, str);
    }

    public void requestWithBody(String path, String str,
                                NetworkManager.RequestListener listener, Context context, CharSequence content) {
        showProgress(context, content);

        sendBody(path, listener, str);
    }

    /**
     *
     * @param path
     * @param listener
     */
    public void requestWithBody(String path, String str, JSONObject json,
								NetworkManager.RequestListener listener, int initialTimeoutMs) {
        sendBody(path, listener, str);
        if (initialTimeoutMs > 0) {
            ZGLog.e("SDK_NETWORK", "NetworkSocket sendRequest: addPostRequest initialTimeoutMs = " + initialTimeoutMs);
        }
    }

    /**
     * @param path
     * @param listener
     */
    public void requestWithJson(String path, JSONObject json,
                                NetworkManager.RequestListener listener, int initialTimeoutMs) {
        sendJson(path, listener, json);
        if (initialTimeoutMs > 0) {
            ZGLog.e("SDK_NETWORK", "NetworkSocket sendRequest: addGetRequest initialTimeoutMs" + initialTimeoutMs);
        }
    }

    /**
     * @param path
     * @param listener
     */
    public void request(String path, NetworkManager.RequestListener listener,
                        Context context, CharSequence content) {
        showProgress(context, content);

        requestDirect(path, listener);
    }

    public void requestDirect(String path, NetworkManager.RequestListener listener) {
        sendRequest(path, listener);
    }

    /**
     * @param path
     * @param listener
     */
    public void requestBodyDirect(String path, String str,
                                  NetworkManager.RequestListener listener) {
        sendBody(path, listener, str);
    }

    /**
     * Each helper below fills exactly one payload slot and passes null for the rest, leaving
     * urlToPB to build the frame.
     */
    private void sendRequest(final String path, final NetworkManager.RequestListener listener) {
        sendRequest(path, listener, null, null, null, null);
    }

    private void sendJson(final String path, final NetworkManager.RequestListener listener, final JSONObject json) {
        sendRequest(path, listener, json, null, null, null);
    }

    private void sendBody(final String path, final NetworkManager.RequestListener listener, final String body) {
        sendRequest(path, listener, null, null, body, null);
    }

    private void sendBytes(final String path, final NetworkManager.RequestListener listener, final byte[] bytes) {
        sendRequest(path, listener, null, null, null, bytes);
    }

    private void sendParams(final String path, final NetworkManager.RequestListener listener, final Map<String, String> params) {
        sendRequest(path, listener, null, params, null, null);
    }

    private void sendRequest(final String url, final NetworkManager.RequestListener listener, JSONObject jsonObject,
                             Map<String, String> params, String body, byte[] bytes) {
        ZGLog.i(TAG, "NetworkSocket sendRequest: " + url);
        // A null result means encoding failed: no frame is sent, the dialog is dismissed and, only
        // when a listener exists, an error with elapsed time 0 is reported and delivered.
        byte[] bs = ProxyHttpUtil.urlToPB(url, jsonObject, params, body, bytes);
        if (bs == null) {
            ZGLog.i("SDK_NETWORK", "NetworkSocket bs error");
            dismissProgress();
            if (listener!=null){
                reportHttpCollect(url, "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0L);
                listener.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
        } else {
            // Taken just before send, so elapsedTime spans the full round trip; for example, sent
            // at 1000 ms and answered at 1350 ms gives 350.
            final long beginTime = System.currentTimeMillis();
            // The frame is sent with command 101; the callback may return on another thread, so
            // handleResult always hands the work to the main thread.
            socket.send(101, bs, new ResponseCallback() {
                @Override
                public void onResult(int ret, Object obj) {
                    long elapsedTime = System.currentTimeMillis() - beginTime;
                    handleResult(url, ret, obj, listener, elapsedTime);
                }
            });
        }
    }

    private void handleResult(final String path, final int code, final Object data,
                              final NetworkManager.RequestListener listener, final long elapsedTime) {
        // Dialogs have to be dismissed on the UI thread, so all result handling, including
        // listener calls, runs there.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                dismissProgress();

                // A null errorMessage means success. Success paths return early, and only the
                // paths that break out of the switch reach the report and onError below.
                String errorMessage = null;

                switch (code) {
                    case ResponseCallback.RESULT_OK:
                        // If listener or data is null, the OK case reaches the return below with
                        // no callback and no report.
                        if (listener != null && data != null) {
                            NodeMessage msg = (NodeMessage) data;
                            try {
                                HttpResponse httpResponse = MessageCodec.decode(msg.getData(), HttpResponse.class);

                                if (httpResponse != null) {
                                    String str = httpResponse.text();
                                    ZGLog.i(TAG, "response:-->" + str);
                                    // A body that is not JSON throws here and is caught by the
                                    // outer catch as an error.
                                    JSONObject jsonObject = new JSONObject(str);
                                    int ret = 0;
                                    int encode = 0;
                                    String content = null;

                                    // A missing "ret" or "isConcrete" key throws, and the raw
                                    // object is then delivered unchanged. The same happens when
                                    // both are 1 but "data" is absent.
                                    try {
                                        ret = jsonObject.getInt("ret");
                                        encode = jsonObject.getInt("isConcrete");
                                        // For example, {"ret":1,"isConcrete":1,"data":"…"} is
                                        // decrypted, {"ret":1,"isConcrete":0} is delivered whole,
                                        // and {"ret":0} becomes the error "socket return ret = 0".
                                        if (ret == 1 && encode == 1) {
                                            content = jsonObject.getString("data");
                                        }
                                    } catch (JSONException e1) {
                                        listener.onFinished(jsonObject);
                                        return;
                                    }

                                    if (ret == 1) {
                                        if (encode == 1) {
                                            // 需要解密
                                            String jsonStr = SecurityUtils.getInstance().decryptByAES(content);
                                            try {
                                                // If the decrypted text is not a JSON object, an AES
                                                // failure marker -1 is recorded, and the break
                                                // leaves the switch with errorMessage set.
                                                JSONObject json = new JSONObject(jsonStr);
                                                listener.onFinished(json);
                                            } catch (JSONException e) {
                                                errorMessage = "decrypt data is not JSONObject";
                                                ReportConstant.reportData(ReportConstant.DATE_COLLECT_SET, ReportConstant.AES_RESULT, "-1");
                                                break;
                                            }
                                        } else {
                                            // 不需要解密
                                            listener.onFinished(jsonObject);
                                        }
                                    } else {
                                        errorMessage = "socket return ret = " + ret;
                                        break;
                                    }
                                }
                                // Reached after a successful onFinished, or when decode returned
                                // null; neither case reports an error.
                                return;
                            } catch (Exception e) {
                                // Also catches exceptions thrown from inside listener.onFinished,
                                // which are then reported and delivered as errors.
                                errorMessage = "send request getdata JSONException: " + e.toString();
                                e.printStackTrace();
                                break;
                            }
                        }
                        return;
                    // A timeout additionally sets the SDK gateway switch to 0 and calls
                    // socket.disconnect() before the error is reported.
                    case ResponseCallback.RESULT_EXPIRED:
                        errorMessage = "send request timeout";
                        ZGLog.i(TAG, "send request timeout");
                        ZGPlatform.getInstance().getApp().getSDKSwitch().setGateway(0);
                        socket.disconnect();
                        break;
                    case ResponseCallback.RESULT_NOT_SENT:
                        errorMessage = "send request failed";
                        break;
                    case ResponseCallback.RESULT_ERROR:
                        errorMessage = "callback expired";
                        break;
                    default:
                        errorMessage = "unknown ret value";
                        break;
                }

                // http收集
                reportHttpCollect(path, errorMessage, elapsedTime);

                // With no listener, the failure is still reported but not delivered.
                if (errorMessage != null && listener != null) {
                    listener.onError(errorMessage);
                }

            }
        });
    }

    /**
     * socket请求http收集上报
     */
    private void reportHttpCollect(String path, String errorMessage, long elapsedTime) {
        // Successes are never reported, and neither are requests to the collect endpoint's own
        // path.
        if (errorMessage != null && !path.contains(RequestId.REPORT_HTTP_COLLECT.getPath())) {
            SDKSwitchInfo sdkSwitchInfo = ZGPlatform.getInstance().getApp().getSDKSwitch();
            // Reporting depends on the SDK switch httpCollect flag being 1. The record is tagged
            // "socket", carries the elapsed milliseconds as text, and its send passes no listener.
            if (sdkSwitchInfo != null && 1 == sdkSwitchInfo.getHttpCollect()) {
                String requestData = com.lannoria.platform.task.HttpCollect.buildRecord(path,
                        "socket", String.valueOf(elapsedTime), errorMessage);
                new RequestApi()
                        .httpCollectReport(requestData, null);
            }
        }
    }

    private void showProgress(final Context context, final CharSequence content) {
        // A null or empty content skips the dialog entirely; the request is still sent.
        if (!TextUtils.isEmpty(content)) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A dialog needs an Activity window, so non-Activity contexts and finishing
                    // activities get no dialog.
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            // The dialog of a request still running gives way to this one.
                            dismissProgress();
                            String packageName = AndroidUtils.getPackageName(context);
                            // One package name gets the custom dialog, which is shown without the
                            // content text; all others get a platform ProgressDialog with content
                            // as its message, cancelable by the user.
                            if (packageName.equals("com.lannoria.ttddzzrb.mz")) {
                                progressDialog = new ZGProgressDialog(context);
                                progressDialog.show();
                            } else {
                                progressDialog = ProgressDialog.show(context,
                                        null, content, false, true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no dialog is tracked; clearing the field keeps a later call from
     * dismissing the same dialog again.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
