// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley;

/** No message of its own, so toString() names the class (callers look for "NoConnectionError"). */
public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        initCause(cause);
    }
}
