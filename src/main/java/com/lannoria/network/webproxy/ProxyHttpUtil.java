/*
 * Wraps an HTTP request so it can travel through the socket gateway. It parses the URL into host,
 * path and port, picks one payload kind by precedence, and encodes the Envelope with MessageCodec.
 * A request with no payload becomes a GET with no headers. Any payload makes it a POST with a
 * single Content-Type header.
 */
package com.lannoria.network.webproxy;

import com.lannoria.network.webproxy.message.Bundle;
import com.lannoria.network.webproxy.message.Entry;
import com.lannoria.network.webproxy.message.Envelope;
import com.zengamelib.log.ZGLog;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encodes an HTTP request for the socket gateway as an Envelope: method (0 GET, 1 POST), host,
 * path with query, port, headers, and a Bundle with the payload (form params, a JSON or string
 * body, or raw bytes).
 */
public class ProxyHttpUtil {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** The encoded Envelope, or null when the request cannot be encoded. */
    public static byte[] urlToPB(String url, JSONObject json, Map<String, String> params, String body, byte[] bytes) {
        try {
            URL u = new URL(url);
            Envelope envelope = new Envelope();
            envelope.host(u.getHost());
            envelope.path(u.getFile());
            envelope.port(u.getPort() != -1 ? u.getPort() : u.getDefaultPort());

            String contentType = null;
            Bundle bundle = new Bundle();
            // Only the first non-null of json, params, body and bytes is used and the rest are
            // ignored, so passing both json and params sends only the JSON.
            if (json != null) {
                bundle.body(json.toString());
                contentType = "application/json; charset=utf-8";
            } else if (params != null) {
                // Params keep the map's iteration order.
                List<Entry> entries = new ArrayList<Entry>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    entries.add(entry(param.getKey(), param.getValue()));
                }
                bundle.params(entries);
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            } else if (body != null) {
                bundle.body(body);
                contentType = "text/plain; charset=UTF-8";
            } else if (bytes != null) {
                bundle.bytes(bytes);
                contentType = "application/octet-stream";
            }

            if (contentType == null) {
                envelope.method(METHOD_GET);
            } else {
                envelope.method(METHOD_POST);
                List<Entry> headers = new ArrayList<Entry>();
                headers.add(entry("Content-Type", contentType));
                envelope.headers(headers);
                envelope.payload(bundle);
            }
            return MessageCodec.encode(envelope);
        } catch (Exception e) {
            ZGLog.e("NETWORK_SOCKET", "encode request failed: " + url + " " + e);
            return null;
        }
    }

    private static Entry entry(String key, String value) {
        Entry entry = new Entry();
        entry.key(key);
        entry.value(value);
        return entry;
    }
}
