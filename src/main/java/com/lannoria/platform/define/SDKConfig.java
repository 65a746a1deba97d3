/*
 * Builds two tables when it is constructed, from the base info and the SDK-name file: an ordered,
 * duplicate-free list of SDKs to initialise, and a map from pay type to one SDK name. The
 * constructor does all the work. The getters hand out the live collections, so a caller that
 * changes them changes this config for every other reader.
 */
package com.lannoria.platform.define;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.PlatformLoader;
import com.lannoria.platform.model.ZenBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-build SDK configuration derived from the base info and build_sdk_name.properties: the SDKs
 * whose Application hook runs at start (default login SDK, default pay SDK, supported pay SDKs)
 * and the payType id -> SDK name table.
 */
public class SDKConfig {
    private final List<String> mInitSdkList = new ArrayList<String>();
    private final SparseArray<String> mPayTypeAlias = new SparseArray<String>();

    public SDKConfig(Context context, ZenBaseInfo baseInfo) {
        // Order here is init order: default login SDK first, then default pay SDK, then the
        // supported list. Empty names and repeats are dropped, so a pay-support value of "a, b,a"
        // after a default of "a" adds only "b".
        addInitSdk(baseInfo.getSdkDefault());
        addInitSdk(baseInfo.getPayDefault());
        if (!TextUtils.isEmpty(baseInfo.getPaySupport())) {
            for (String name : baseInfo.getPaySupport().split(",")) {
                addInitSdk(name.trim());
            }
        }
        HashMap<String, String> names = new HashMap<String, String>();
        HashMap<String, Integer> types = new HashMap<String, Integer>();
        PlatformLoader.readSdkNames(context, names, types);
        // An SDK's own name wins over its aliases for a shared payType.
        for (Map.Entry<String, Integer> e : types.entrySet()) {
            if (!names.containsKey(e.getKey())) {
                mPayTypeAlias.put(e.getValue(), e.getKey());
            }
        }
        for (Map.Entry<String, Integer> e : types.entrySet()) {
            if (names.containsKey(e.getKey()) && mPayTypeAlias.get(e.getValue()) == null) {
                mPayTypeAlias.put(e.getValue(), e.getKey());
            }
        }
    }

    private void addInitSdk(String name) {
        if (!TextUtils.isEmpty(name) && !mInitSdkList.contains(name)) {
            mInitSdkList.add(name);
        }
    }

    public List<String> getInitSdkList() {
        return mInitSdkList;
    }

    public SparseArray<String> getPayTypeAlias() {
        return mPayTypeAlias;
    }
}
