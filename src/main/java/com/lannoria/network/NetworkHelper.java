/*
 * Wraps a single Volley request queue in HTTP helpers whose results reach a
 * NetworkManager.RequestListener through one of two adapters: jsonSuccessListener for JSON
 * replies, successListener for raw strings. All requests share errorListener. init must run first,
 * because it creates the queue that every request method adds to and registers reportHttpCollect
 * to run after each finished request. The singleton keeps one shared loadingDialog: the
 * *WithDialog and upload methods open it, and the response or error of any request closes it.
 */
package com.lannoria.network;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.copy.android.volley.AuthFailureError;
import com.copy.android.volley.DefaultRetryPolicy;
import com.copy.android.volley.NetworkError;
import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.NoConnectionError;
import com.copy.android.volley.ParseError;
import com.copy.android.volley.Request;
import com.copy.android.volley.RequestQueue;
import com.copy.android.volley.Response;
import com.copy.android.volley.ServerError;
import com.copy.android.volley.TimeoutError;
import com.copy.android.volley.VolleyError;
import com.copy.android.volley.toolbox.JsonObjectRequest;
import com.copy.android.volley.toolbox.StringRequest;
import com.copy.android.volley.toolbox.Volley;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.common.view.ZenToast;
import com.lannoria.network.service.RequestApi;
import com.lannoria.network.service.RequestId;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.zgsdk.R;
import com.zengamelib.log.ZGLog;
import com.zengamelib.security.SecurityUtils;
import com.zengamelib.utils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class NetworkHelper {

    public static final String TAG = "NETWORK_HTTP";

    /**
     * Created only in init; every request method calls add on it, so it must not be used before
     * init.
     */
    private RequestQueue requestQueue;

    /**
     * Holds at most one dialog, shared by all requests, so whichever response arrives first closes
     * it.
     */
    private Dialog loadingDialog;

    /**
     * Used to build the multipart body in uploadFile: each part opens with "--" + BOUNDARY, and
     * the body closes with "--" + BOUNDARY + "--".
     */
    protected static final String CRLF = "\r\n";
    protected static final String BOUNDARY_PREFIX = "--";
    protected static final String BOUNDARY = "******";

    private static NetworkHelper instance;

    private NetworkHelper() {
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    /**
     * Installs a process-wide CookieManager that accepts every cookie, so cookies set by one
     * response are sent again by later URL connections. The finished listener fires for each
     * request in the queue, whether it succeeded or failed.
     */
    public void init(final Context context) {
        CookieManager manager = new CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
        requestQueue = Volley.newRequestQueue(context);

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
            @Override
            public void onRequestFinished(final Request request) {
                reportHttpCollect(context, request);
            }
        });
    }

    public void get(final String url, NetworkManager.RequestListener listener) {
        ZGLog.e(TAG, url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url));
        request.setShouldCache(false);
        applyDefaultRetry(request);
        requestQueue.add(request);
    }

    /**
     * Turns the map into a JSON object body. Replies go through jsonSuccessListener, and the
     * timeout is 20000 ms with no retry.
     */
    public void post(final String url, final Map<String, String> params, NetworkManager.RequestListener listener) {
        JSONObject jsonBody;
        try {
            jsonBody = new JSONObject(params);
        } catch (Exception e) {
            // If the map cannot be converted, the request is still sent, with a null JSON body.
            jsonBody = null;
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }
        };
        request.setShouldCache(false);
        applyRetry(request, 20000);
        requestQueue.add(request);
    }

    /**
     * The dialog appears only when message is non-empty and context is a live Activity. It closes
     * on the first response or error from any request.
     */
    public void postWithDialog(final String url, final Map<String, String> params, final NetworkManager.RequestListener listener, final Context context, final CharSequence message) {
        showProgress(context, message);
        post(url, params, listener);
    }

    /**
     * Sends the XML through postWithHeaders with no extra headers. A timeout of 0 becomes the
     * 10000 ms default in applyRetry. Unlike postXmlWithDialog, it adds no text/xml Content-Type
     * header.
     */
    public void postXml(final String url, final String xml, NetworkManager.RequestListener listener) {
        postWithHeaders(url, xml, null, listener, 0);
    }

    public void postXmlWithDialog(final String url, final String xml, final NetworkManager.RequestListener listener, final Context context, final CharSequence message) {
        showProgress(context, message);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "text/xml");
                return headers;
            }

            @Override
            public byte[] getBody() {
                // An empty or null XML string falls back to the base request's body.
                if (!TextUtils.isEmpty(xml)) {
                    try {
                        return xml.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        applyDefaultRetry(request);
        requestQueue.add(request);
    }

    /**
     * Sends a multipart/form-data POST with one part, field "file", whose bytes are given in data.
     * The timeout is 10000 ms with one retry and a multiplier of 1, so both attempts get 10000 ms.
     */
    public void uploadFile(final String url, final String fileName, final byte[] data,
                           final NetworkManager.RequestListener listener, final Context context, final CharSequence message) {
        showProgress(context, message);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                return headers;
            }

            @Override
            public byte[] getBody() {
                // Part header: boundary line, Content-Disposition with the field and file name, a
                // fixed image/jpg content type, then a blank line before the raw bytes.
                StringBuilder imageDesc = new StringBuilder();
                imageDesc.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
                imageDesc.append("Content-Disposition: form-data; ");
                imageDesc.append("name=\"").append("file").append("\"; "); // 关键字
                imageDesc.append("filename=\"").append(fileName).append("\""); // 图片名字就是通过这个字段获取的
                imageDesc.append(CRLF);
                imageDesc.append("Content-Type: ").append("image/jpg"); // 文件类型
                imageDesc.append(CRLF).append(CRLF);

                byte[] builder;
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    stream.write(imageDesc.toString().getBytes("UTF-8"));
                    stream.write(data);
                    stream.write(CRLF.getBytes("UTF-8"));

                    // The closing boundary carries a trailing "--", which marks the end of the
                    // multipart body.
                    String end = BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF;
                    stream.write(end.getBytes("UTF-8"));

                    builder = stream.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    builder = super.getBody();
                }
                return builder;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        requestQueue.add(request);
    }

    /**
     * Caller headers are copied as strings, and Charset is added only when the caller did not set
     * it. A body that is empty or null falls back to the base body. timeout is in milliseconds,
     * and values under 1000 become 10000.
     */
    public void postWithHeaders(final String url, final String body, final JSONObject headers, NetworkManager.RequestListener listener, int timeout) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerMap = new HashMap<String, String>();

                if (headers != null) {
                    Iterator<String> iterator = headers.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns non-string JSON values into their string form, for
                        // example 5 becomes "5".
                        headerMap.put(key, headers.optString(key));
                    }
                }

                if (!headerMap.containsKey("Charset")) {
                    headerMap.put("Charset", "UTF-8");
                }

                return headerMap;
            }

            @Override
            public byte[] getBody() {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        return body.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        applyRetry(request, timeout);
        requestQueue.add(request);
    }

    /**
     * Same header merging as postWithHeaders but with no body. The reply is parsed as JSON and
     * goes through jsonSuccessListener.
     */
    public void getWithHeaders(final String url, final JSONObject headers, NetworkManager.RequestListener listener, int timeout) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerMap = new HashMap<String, String>();

                if (headers != null) {
                    Iterator<String> iterator = headers.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        headerMap.put(key, headers.optString(key));
                    }
                }

                if (!headerMap.containsKey("Charset")) {
                    headerMap.put("Charset", "UTF-8");
                }
                return headerMap;
            }
        };
        request.setShouldCache(false);
        applyRetry(request, timeout);
        requestQueue.add(request);
    }

    /**
     * Same headers and body as postWithHeaders, but the reply is kept as a string and wrapped by
     * successListener, so no ret or decryption handling is applied.
     */
    public void postString(final String url, final String body, final JSONObject headers, NetworkManager.RequestListener listener, int timeout) {
        StringRequest request = new StringRequest(Request.Method.POST, url, successListener(listener, url),
                errorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();

                if (headers != null) {
                    Iterator<String> iter = headers.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        headerMap.put(key, headers.optString(key));
                    }
                }
                if (!headerMap.containsKey("Charset")) {
                    headerMap.put("Charset", "UTF-8");
                }
                return headerMap;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        return body.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        applyRetry(request, timeout);
        requestQueue.add(request);
    }

    /**
     * GET version of postString: merged headers, and the string reply is wrapped as {"data":
     * reply}.
     */
    public void getString(final String url, final JSONObject headers, NetworkManager.RequestListener listener, int timeout) {
        StringRequest request = new StringRequest(Request.Method.GET, url, successListener(listener, url),
                errorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();

                if (headers != null) {
                    Iterator<String> iter = headers.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        headerMap.put(key, headers.optString(key));
                    }
                }
                if (!headerMap.containsKey("Charset")) {
                    headerMap.put("Charset", "UTF-8");
                }
                return headerMap;
            }
        };
        request.setShouldCache(false);
        applyRetry(request, timeout);
        requestQueue.add(request);
    }

    /**
     * Adapts a plain string reply to the JSON listener interface by wrapping it under the key
     * "data". It closes the shared dialog before calling back.
     */
    private Response.Listener<String> successListener(final NetworkManager.RequestListener listener, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ZGLog.v(TAG, url + ":\n" + response);
                dismissProgress();

                if (listener != null) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("data", response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onFinished(body);
                }
            }
        };
    }

    /**
     * Opens the dialog if a message is given, then runs the same GET as fetch.
     */
    public void getWithDialog(final String url, final NetworkManager.RequestListener listener, final Context context, final CharSequence message) {
        showProgress(context, message);
        fetch(url, listener);
    }

    /**
     * Same as get, without logging the URL first.
     */
    public void fetch(String url, final NetworkManager.RequestListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url));
        request.setShouldCache(false);
        applyDefaultRetry(request);
        requestQueue.add(request);
    }

    /**
     * Sends a raw string body with only the Charset header. It uses the 10000 ms default timeout
     * with no retry.
     */
    public void postBody(final String url, final String body, final NetworkManager.RequestListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                jsonSuccessListener(listener, url), errorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }

            @Override
            public byte[] getBody() {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        return body.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        applyDefaultRetry(request);
        requestQueue.add(request);
    }

    private <T> void applyDefaultRetry(Request<T> request) {
        applyRetry(request, 10000);
    }

    /**
     * Timeouts below 1000 ms, including 0 and negative values, become 10000 ms; for example 500
     * becomes 10000 and 20000 stays as it is. There are zero retries, so each request makes one
     * attempt.
     */
    private <T> void applyRetry(Request<T> request, int timeoutMs) {
        if (timeoutMs < 1000) {
            timeoutMs = 10000;
        }
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
    }

    /**
     * Reads the ret and isConcrete fields. If ret is 1 and isConcrete is 1, "data" holds an
     * AES-encrypted JSON string that is decrypted and passed on. If ret is not 1, the result is an
     * error. Any other reply is passed through unchanged.
     */
    private Response.Listener<JSONObject> jsonSuccessListener(final NetworkManager.RequestListener listener, final String url) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ZGLog.v(TAG, url + ":\n" + response.toString());
                dismissProgress();

                if (listener != null) {
                    int isConcrete;
                    int ret;
                    String result = null;
                    try {
                        ret = response.getInt("ret");
                        isConcrete = response.getInt("isConcrete");
                        if (ret == 1 && isConcrete == 1) {
                            result = response.getString("data");
                        }
                    } catch (JSONException e) {
                        listener.onFinished(response);
                        return;
                    }

                    // Example: {"ret":2,"isConcrete":0} gives onError("web return ret = 2").
                    if (ret != 1) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("web return ret = ").append(ret);
                        listener.onError(builder.toString());
                    } else if (isConcrete == 1) {
                        String decrypt = SecurityUtils.getInstance().decryptByAES(result);
                        try {
                            JSONObject obj = new JSONObject(decrypt);
                            listener.onFinished(obj);
                        } catch (JSONException e) {
                            // A decrypted result that is not a JSON object is reported to the
                            // listener as an error and also recorded through ReportConstant with
                            // the value "-1".
                            listener.onError("decrypt data is not JSONObject");
                            ReportConstant.reportData(ReportConstant.DATE_COLLECT_SET, ReportConstant.AES_RESULT, "-1");
                        }
                    } else {
                        listener.onFinished(response);
                    }
                }
            }
        };
    }

    /**
     * The listener is typed Object, and onError is called only when it is a RequestListener. All
     * error handling, toasts included, is skipped when the listener is null.
     */
    private Response.ErrorListener errorListener(final Object listener, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ZGLog.v(TAG, url + ":\n" + error.toString());

                if (listener != null) {
                    // Uses the error's message, or its toString when the message is null.
                    String errorMsg = error.getMessage() == null ? "" : error.getMessage();
                    if (error.getMessage() == null) {
                        errorMsg = error.toString();
                    }

                    NetworkResponse networkResponse = error.networkResponse;
                    // When the server sent a body, the message becomes "status|body|time" and
                    // replaces the text above; for example a 500 reply "oops" after 120 ms gives
                    // "500|oops|120". The bytes are decoded with the platform default charset.
                    if (networkResponse != null && networkResponse.data != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(networkResponse.statusCode).append("|");
                        builder.append(new String(networkResponse.data)).append("|");
                        builder.append(error.getNetworkTimeMs());
                        errorMsg = builder.toString();
                    }

                    if (listener instanceof NetworkManager.RequestListener) {
                        ((NetworkManager.RequestListener) listener).onError(errorMsg);
                    }

                    // Connectivity and timeout toasts depend on the platform's isShowNWToast flag.
                    // Parse-error toasts are always shown. Server and auth failures show no toast.
                    if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                        if (ZGPlatform.getInstance().isShowNWToast()) {
                            ZenToast.showToast(R.string.cy_network_error, Toast.LENGTH_SHORT);
                        }
                    } else if (error instanceof ParseError) {
                        ZenToast.showToast(R.string.cy_network_parse_error, Toast.LENGTH_SHORT);
                    } else if (error instanceof ServerError) {

                    } else if (error instanceof AuthFailureError) {

                    }
                }
            }
        };
    }

    /**
     * Runs after each finished request. It reports only failed requests that got an HTTP response,
     * and only when the SDK switch httpCollect equals 1.
     */
    private void reportHttpCollect(Context context, Request request) {
        SDKSwitchInfo switchs = ZGPlatform.getInstance().getApp().getSDKSwitch();
        if (switchs == null) {
            return;
        }
        if (1 != switchs.getHttpCollect()) {
            return;
        }
        NetworkResponse networkResponse = request.getNetworkResponse();
        Response response = request.getResponse();
        if (networkResponse != null) {

            String url = request.getUrl();
            // Requests to the report endpoint itself are skipped, so a failed report does not
            // produce another report.
            if (url.contains(RequestId.REPORT_HTTP_COLLECT.getPath())) {
                return;
            }

            // A missing or successful response means there is nothing to report.
            if (response == null || response.isSuccess()) {
                return;
            }

            VolleyError error = response.error;
            if (error == null) {
                return;
            }

            String msg = error.getMessage() == null ? error.toString() : error.getMessage();

            String params = com.lannoria.platform.task.HttpCollect.buildRecord(url,
                    String.valueOf(networkResponse.statusCode),
                    String.valueOf(networkResponse.networkTimeMs),
                    msg);

            // Parse errors are sent through RequestApi. All other failures go through
            // HttpCollect.report.
            if (error instanceof ParseError) {
                RequestApi api = new RequestApi();
                api.httpCollectReport(params, null);
            } else {
                com.lannoria.platform.task.HttpCollect.report(params);
            }

            ZGLog.v("cowboy", "httpRetCollect VolleyError " + params);
        } else {
            ZGLog.v("cowboy", "上报出现异常" + request.getUrl());
        }
    }

    /**
     * Returns without a dialog when the message is empty. The dialog is built on the main thread
     * and only for an Activity that is not finishing, so any other Context gets no dialog.
     */
    private void showProgress(final Context context, final CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    // The dialog of a request still running gives way to this one.
                    dismissProgress();
                    // One fixed package name gets the custom ZGProgressDialog, which ignores
                    // message. Other packages get a cancelable ProgressDialog that shows message.
                    if (AndroidUtils.getPackageName(context).equals("com.lannoria.ttddzzrb.mz")) {
                        loadingDialog = new ZGProgressDialog(context);
                        loadingDialog.show();
                    } else {
                        loadingDialog = ProgressDialog.show(context, null, message, false, true);
                    }
                }
            }
        });
    }

    /**
     * Called from every response and error callback, and before a new dialog opens. Clearing the
     * field makes repeated calls do nothing.
     */
    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
