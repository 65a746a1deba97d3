/*
 * Routes every platform request to one of two transports. All public add methods funnel into send,
 * which uses the socket gateway when HTTP is not forced and its session is connected, and
 * NetworkHelper's HTTP otherwise. A null params map means GET, and a non-empty message asks for a
 * progress dialog. Apart from its lazily created singleton, the class holds no state of its own.
 */
package com.lannoria.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The front door of the network layer: every platform request passes through send(), which picks
 * the transport (HTTP through NetworkHelper, or the socket gateway through NetworkSocket).
 */
public class NetworkManager {

    public interface RequestListener {
        void onFinished(JSONObject response);

        void onError(String error);
    }

    private static NetworkManager instance;

    private NetworkManager() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void initHttp(Context context) {
        NetworkHelper.getInstance().init(context);
    }

    /**
     * GET of a URL that already carries its query. needHttp true forces HTTP.
     */
    public void addJsonObjectRequest(String url, RequestListener listener, boolean needHttp) {
        send(url, null, listener, needHttp, null, null);
    }

    /**
     * POST of params (sent as a JSON body over HTTP).
     */
    public void addStringPostRequest(String url, Map<String, String> params, RequestListener listener, boolean needHttp) {
        send(url, params, listener, needHttp, null, null);
    }

    /**
     * The same two requests with a progress dialog (shown only for a running Activity and a
     * non-empty message).
     */
    public void addJsonObjectRequest(String url, RequestListener listener, boolean needHttp, Context context, CharSequence message) {
        send(url, null, listener, needHttp, context, message);
    }

    /**
     * The one place where the transport is chosen. params == null means GET. When !needHttp and
     * the gateway session is up, the request goes to NetworkSocket; everything else goes over HTTP.
     */
    private void send(String url, Map<String, String> params, RequestListener listener, boolean needHttp,
                      Context context, CharSequence message) {
        NetworkSocket socket = NetworkSocket.getInstance();
        // A disconnected socket falls through to HTTP even when needHttp is false, so callers
        // never need to check the gateway themselves.
        if (!needHttp && socket.isConnected()) {
            // Over the socket only the message decides between the dialog and the plain variants;
            // the context is passed on as given.
            boolean dialog = !TextUtils.isEmpty(message);
            if (params == null) {
                if (dialog) {
                    socket.request(url, listener, context, message);
                } else {
                    socket.requestDirect(url, listener);
                }
            } else if (dialog) {
                socket.requestWithParams(url, params, listener, context, message);
            } else {
                socket.requestWithParams(url, params, listener);
            }
            return;
        }
        // HTTP always goes through the dialog variants, passing context and message as given; both
        // are null for the calls without a dialog.
        if (params == null) {
            NetworkHelper.getInstance().getWithDialog(url, listener, context, message);
        } else {
            NetworkHelper.getInstance().postWithDialog(url, params, listener, context, message);
        }
    }
}
