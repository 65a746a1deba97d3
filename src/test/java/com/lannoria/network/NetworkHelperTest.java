package com.lannoria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.init.SDKSwitchInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.server.PlatformServer;

/** The http-collect report of failed requests (NetworkHelper.reportHttpCollect). */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private static final String COLLECT = "report/httpCollect";
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void setCollect(int on) {
        ZGPlatform.getInstance().getApp().setSDKSwitch(new Gson().fromJson("{\"httpCollect\":" + on + "}", SDKSwitchInfo.class));
    }

    /** Requests url and waits for its answer and what follows it; gives the collect records sent meanwhile. */
    private static List<String> collectedAfter(String url) {
        int before = server.requests().size();
        final boolean[] done = new boolean[1];
        NetworkManager.getInstance().addJsonObjectRequest(url, new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                done[0] = true;
            }
        }, true);
        for (int i = 0; i < 100 && !done[0]; i++) new Host().await(50);
        new Host().await(500);
        List<String> records = new ArrayList<String>();
        List<Map<String, String>> all = server.requests();
        for (Map<String, String> r : all.subList(before, all.size())) {
            if (COLLECT.equals(r.get("path"))) records.add(r.get("data"));
        }
        return records;
    }

    @Test
    public void failedRequestIsCollectedWhenTheSwitchSaysSo() {
        setCollect(1);
        String records = collectedAfter("http://127.0.0.1:18080/missing/one").toString();
        assertTrue(records, records.contains("missing\\/one") && records.contains("\"status\":\"404\""));

        server.overrides.put("report/behavior", "not json");
        records = collectedAfter("http://127.0.0.1:18080/report/behavior").toString();
        server.overrides.remove("report/behavior");
        assertTrue(records, records.contains("report\\/behavior"));
    }

    @Test
    public void noCollectWhenSwitchedOffNorForTheCollectReportItself() {
        setCollect(0);
        assertEquals(0, collectedAfter("http://127.0.0.1:18080/missing/two").size());

        setCollect(1);
        server.overrides.put(COLLECT, "not json");
        try {
            assertEquals(1, collectedAfter("http://127.0.0.1:18080/missing/two").size());
        } finally {
            server.overrides.remove(COLLECT);
        }
    }
}
