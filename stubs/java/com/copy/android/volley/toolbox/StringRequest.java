// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley.toolbox;

import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.Request;
import com.copy.android.volley.Response;

import java.nio.charset.Charset;

/** Delivers the answer body as text (charset from Content-Type, UTF-8 when none). */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(text(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    static String text(NetworkResponse response) {
        // UTF-8 when absent, whereas Volley's StringRequest defaults to ISO-8859-1.
        String charset = "UTF-8";
        String type = response.headers == null ? null : response.headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        try {
            return new String(response.data, Charset.forName(charset));
        } catch (RuntimeException e) {
            // Unusable charsets fall back to UTF-8, whereas Volley uses the platform default.
            return new String(response.data, Charset.forName("UTF-8"));
        }
    }
}
