// Stand-in for the Umeng push message (com.umeng.message.entity.UMessage), built from the push JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String ticker;
    public String title;
    public String text;
    public String after_open;
    public int builder_id;
    public Map<String, String> extra = new HashMap<>();
    private final JSONObject mRaw;

    /** {"msg_id":…, "body":{"ticker","title","text","after_open","builder_id"}, "extra":{…}} */
    public UMessage(JSONObject json) {
        mRaw = json;
        msg_id = json.optString("msg_id");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            ticker = body.optString("ticker");
            title = body.optString("title");
            text = body.optString("text");
            after_open = body.optString("after_open");
            builder_id = body.optInt("builder_id");
        }
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ext.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
