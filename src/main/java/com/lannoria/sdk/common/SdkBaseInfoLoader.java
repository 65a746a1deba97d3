/*
 * Reads the asset line by line into a key-value map, then copies the known keys into a new
 * SdkBaseInfo. Only present, non-empty switch values replace the defaults. An unreadable file
 * leaves the map empty, so every field keeps its default.
 */
package com.lannoria.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.zengamelib.utils.BaseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Builds SdkBaseInfo from the asset build_zengame.properties (key=value lines; a missing file or
 * key leaves the default).
 */
public class SdkBaseInfoLoader {
    private static final String CONFIG_FILE = "build_zengame.properties";

    public SdkBaseInfo load(Context context) {
        HashMap<String, String> config = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first "=" only, so "k=a=b" keeps "a=b" as the value; a line with
                // no "=" is skipped.
                String[] pair = line.split("=", 2);
                if (!line.startsWith("#") && pair.length > 1) {
                    // Keys and values are trimmed, so "idVerify = 2" stores "2"; a repeated key
                    // keeps its last value.
                    config.put(pair[0].trim(), pair[1].trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SdkBaseInfo info = new SdkBaseInfo();
        info.setCustomerServiceQQ(config.get("customerServiceQQ"));
        // A missing key gives false, and "true" in any letter case gives true.
        info.setHideWelcomeTips(Boolean.parseBoolean(config.get("hideWelcomeTips")));
        // Checked first, so an absent or empty value leaves the field at 0 instead of being
        // parsed.
        if (!TextUtils.isEmpty(config.get("bindPhone"))) {
            info.setBindphone(BaseUtils.parseInt(config.get("bindPhone")));
        }
        if (!TextUtils.isEmpty(config.get("idVerify"))) {
            info.setmIdVerify(BaseUtils.parseInt(config.get("idVerify")));
        }
        return info;
    }
}
