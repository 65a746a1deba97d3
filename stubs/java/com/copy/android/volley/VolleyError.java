// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    void setNetworkTimeMs(long ms) {
        networkTimeMs = ms;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
