// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on four worker threads and delivers every result, then the finished listeners, on the main looper.
 * With no active network (the device's ConnectivityManager) a request fails with NoConnectionError, as on a device.
 */
public class RequestQueue {

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }

    private final List<RequestFinishedListener> finishedListeners = new CopyOnWriteArrayList<RequestFinishedListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    /**
     * Unlike Volley, no start() is needed here, because the pool runs a request as soon as add()
     * queues it.
     */
    public RequestQueue(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> void addRequestFinishedListener(RequestFinishedListener<T> listener) {
        finishedListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> {
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                perform(request);
            } else {
                request.setResponse(Response.<T>error(new NoConnectionError(new ConnectException("no active network"))));
            }
            mainHandler.post(() -> {
                Response<T> response = request.getResponse();
                if (response.isSuccess()) {
                    request.deliver(response.result);
                } else {
                    request.deliverError(response.error);
                }
                for (RequestFinishedListener listener : finishedListeners) {
                    listener.onRequestFinished(request);
                }
            });
        });
        return request;
    }

    private static <T> void perform(Request<T> request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        while (true) {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(policy.getCurrentTimeout());
                connection.setReadTimeout(policy.getCurrentTimeout());
                connection.setUseCaches(false);
                Map<String, String> headers = request.getHeaders();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (request.getMethod() == Request.Method.POST) {
                    connection.setRequestMethod("POST");
                    byte[] body = request.getBody();
                    if (body != null) {
                        connection.setDoOutput(true);
                        if (!headers.containsKey("Content-Type")) {
                            connection.setRequestProperty("Content-Type", request.getBodyContentType());
                        }
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                    }
                }
                int status = connection.getResponseCode();
                byte[] data = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
                Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                    if (h.getKey() != null && !h.getValue().isEmpty()) {
                        responseHeaders.put(h.getKey(), h.getValue().get(0));
                    }
                }
                long time = System.currentTimeMillis() - start;
                NetworkResponse networkResponse = new NetworkResponse(status, data, responseHeaders, time);
                request.setNetworkResponse(networkResponse);
                if (status < 200 || status > 299) {
                    // Unlike Volley, a 401 or 403 is not retried through the policy here; only a
                    // socket timeout is.
                    VolleyError error = (status == 401 || status == 403)
                            ? new AuthFailureError(networkResponse) : new ServerError(networkResponse);
                    error.setNetworkTimeMs(time);
                    request.setResponse(Response.<T>error(error));
                } else {
                    request.setResponse(request.parse(networkResponse));
                }
                return;
            } catch (SocketTimeoutException e) {
                try {
                    policy.retry(new TimeoutError());
                } catch (VolleyError error) {
                    request.setResponse(Response.<T>error(error));
                    return;
                }
            } catch (VolleyError e) {
                request.setResponse(Response.<T>error(e));
                return;
            } catch (IOException | RuntimeException e) {
                request.setResponse(Response.<T>error(new NoConnectionError(e)));
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
