package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request for the socket gateway: method (0 GET, 1 POST), host, path with query, port,
 * headers and the payload.
 */
public class Envelope extends BaseMessage {

    /**
     * These defaults hold until a setter or decode(IoBuffer) replaces them.
     */
    private int method = 0;
    private String host;
    private String path;
    private int port = 80;
    private int edge;
    private Profile profile;
    private List<Entry> headers;
    private Bundle payload;

    public int method() {
        return method;
    }

    public void method(int method) {
        this.method = method;
    }

    public String host() {
        return host;
    }

    public void host(String host) {
        this.host = host;
    }

    public String path() {
        return path;
    }

    public void path(String path) {
        this.path = path;
    }

    public int port() {
        return port;
    }

    public void port(int port) {
        this.port = port;
    }

    public int edge() {
        return edge;
    }

    public void edge(int edge) {
        this.edge = edge;
    }

    public Profile profile() {
        return profile;
    }

    public void profile(Profile profile) {
        this.profile = profile;
    }

    public List<Entry> headers() {
        return headers;
    }

    public void headers(List<Entry> headers) {
        this.headers = headers;
    }

    public Bundle payload() {
        return payload;
    }

    public void payload(Bundle payload) {
        this.payload = payload;
    }

    @Override
    public boolean encode(IoBuffer buffer) {
        write(buffer, method);
        write(buffer, host);
        write(buffer, path);
        write(buffer, port);
        write(buffer, edge);
        // a flag byte of 1 announces that the nested object follows
        byte hasProfile = (byte) (profile == null ? 0 : 1);
        write(buffer, hasProfile);
        if (hasProfile != 0) {
            write(buffer, profile);
        }

        // A null list and an empty list both write count 0, and the reader then leaves headers
        // null.
        int headerCount = headers == null ? 0 : headers.size();
        writeCount(buffer, headerCount);
        if (headerCount > 0) {
            for (Entry ec : headers) {
                write(buffer, ec);
            }
        }

        // Same flag scheme as the profile: a 1 means a Bundle follows, and a 0 means nothing
        // follows.
        byte hasPayload = (byte) ((payload != null) ? 1 : 0);
        write(buffer, hasPayload);
        if (hasPayload != 0) {
            write(buffer, payload);
        }

        return true;
    }

    /**
     * Mirrors encode(IoBuffer): three ints and two strings, then a flag plus optional Profile, then
     * a count with entries, then a flag plus optional Bundle.
     */
    @Override
    public boolean decode(IoBuffer buffer) {
        method = readInt(buffer);
        host = readString(buffer);
        path = readString(buffer);
        port = readInt(buffer);
        edge = readInt(buffer);
        // Only a flag byte of exactly 1 reads the Profile. Any other value leaves profile as it
        // was.
        if (readByte(buffer) == 1) {
            profile = readMessage(buffer, Profile.class);
        }

        // A count of zero or less reads no entries and leaves headers unchanged.
        short headerCount = readCount(buffer);
        if (headerCount > 0) {
            headers = new ArrayList<Entry>();
            for (int i = 0; i < headerCount; i++) {
                headers.add(readMessage(buffer, Entry.class));
            }
        }
        if (readByte(buffer) == 1) {
            payload = readMessage(buffer, Bundle.class);
        }

        return true;
    }
}
