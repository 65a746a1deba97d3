// Stand-in for Volley (changed copy com.copy.android.volley): a small HttpURLConnection client.
package com.copy.android.volley;

public class NetworkError extends VolleyError {
}
