// Stand-in for com.easyapi.EasyStore, a store that hides its strings: it decodes nothing and answers an opaque token for a key, never plain text.
package com.easyapi;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class EasyStore {
    public static String get(String key) {
        if (key == null) {
            return null;
        }
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
