// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley;

import java.util.Collections;
import java.util.Map;

/** One HTTP request. The copy adds getNetworkResponse()/getResponse(): what the last run received and how it was parsed. */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private volatile NetworkResponse networkResponse;
    private volatile Response<T> response;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Nothing is cached here. */
    public Request<?> setShouldCache(boolean shouldCache) {
        return this;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * This always returns null, and unlike Volley there is no getParams() to encode, so only an
     * override gives a POST a body.
     */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public Response<T> getResponse() {
        return response;
    }

    void setNetworkResponse(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    void setResponse(Response<T> response) {
        this.response = response;
    }

    Response<T> parse(NetworkResponse response) {
        return parseNetworkResponse(response);
    }

    void deliver(T result) {
        deliverResponse(result);
    }
}
