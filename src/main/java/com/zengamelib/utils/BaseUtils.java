/*
 * Static helpers that turn text, streams and XML into values. Each one maps a failure to a
 * default, 0 or null, instead of throwing, and none keeps state between calls.
 */
package com.zengamelib.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BaseUtils {
    /** The number in the text, or 0 when it is not one. */
    public static int parseInt(String text) {
        try {
            // trim lets padded input such as " 42 " parse to 42. Null text, non-digits and values
            // beyond int range all land in the catch and give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two hex
            // digits: byte -1 becomes "ff".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the stream to its end as UTF-8 and closes it; null on a read error. */
    public static String convertStreamToString(InputStream in) {
        // Naming the caller's stream in the try header means this method closes it, even when a
        // read fails.
        try (InputStream is = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Text of the first element named tag, or null when there is none or the XML does not parse. */
    public static String parseXmlByTag(String xml, String tag) {
        if (xml == null || tag == null) return null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                // nextText reads the element's text up to its end tag. An element holding child
                // tags makes it throw, and the catch turns that into null.
                if (ev == XmlPullParser.START_TAG && tag.equals(parser.getName())) return parser.nextText().trim();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
