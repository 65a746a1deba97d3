/*
 * Contract for a share plugin: init takes a Context and a JSON config, and share sends a
 * ZenShareInfo.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.plugin.model.share.ZenShareInfo;

import org.json.JSONObject;

public interface IShare {

    void init(Context context, JSONObject config);

    void share(Context activity, ZenShareInfo shareInfo);
}
