/*
 * Failed requests are reported to report/httpCollect only while the SDK switch httpCollect is 1,
 * and a failing collect report is not itself collected. setCollect swaps the switch info on the
 * platform app. request sends a JSON request and runs the looper until either callback fires.
 * collected lists the data of collect records from a given index on, so each check sees only
 * records made after its step. server.overrides makes the test server answer a path with a
 * non-JSON body, which counts as a failed request.
 */
package com.lannoria.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.init.SDKSwitchInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.ServerRule;

/** The http-collect report of failed requests (NetworkHelper.reportHttpCollect). */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private static final String COLLECT = "report/httpCollect";
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    private static void setCollect(int on) {
        ZGPlatform.getInstance().getApp().setSDKSwitch(new Gson().fromJson("{\"httpCollect\":" + on + "}", SDKSwitchInfo.class));
    }

    /** Requests url and runs the looper until its answer has come. */
    private void request(String url) {
        // An array lets the anonymous listener set the flag; both callbacks set it, so the wait
        // ends on success or on error.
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
        host.until(() -> done[0], 5000);
    }

    /** The collect records received from the from-th on. */
    private static String collected(int from) {
        List<String> records = new ArrayList<String>();
        List<Map<String, String>> all = server.requests(COLLECT);
        // Math.min keeps subList valid when from is larger than the list.
        for (Map<String, String> r : all.subList(Math.min(from, all.size()), all.size())) records.add(r.get("data"));
        return records.toString();
    }

    /** Requests url and runs the looper until a collect record of it (escaped path part) has come; all records since. */
    private String collectedAfter(String url, String part) {
        // The count is taken before the request, so records from earlier steps and tests are
        // skipped.
        int from = server.requests(COLLECT).size();
        request(url);
        host.until(() -> collected(from).contains(part), 5000);
        return collected(from);
    }

    @Test
    public void failedRequestIsCollectedWhenTheSwitchSaysSo() {
        setCollect(1);
        String records = collectedAfter("http://127.0.0.1:18080/missing/one", "missing\\/one");
        // Slashes arrive escaped, as missing\/one, because the record data is JSON text.
        assertTrue(records, records.contains("missing\\/one") && records.contains("\"status\":\"404\""));

        server.overrides.put("report/behavior", "not json");
        records = collectedAfter("http://127.0.0.1:18080/report/behavior", "report\\/behavior");
        server.overrides.remove("report/behavior");
        assertTrue(records, records.contains("report\\/behavior"));
    }

    /** Each case is followed by a collected failure: what the case had sent comes before that one's record. */
    @Test
    public void noCollectWhenSwitchedOffNorForTheCollectReportItself() {
        // missing/two fails while the switch is off; the missing/three record that follows shows
        // collection works again, so the absence of two means something.
        setCollect(0);
        int from = server.requests(COLLECT).size();
        request("http://127.0.0.1:18080/missing/two");
        setCollect(1);
        String records = collectedAfter("http://127.0.0.1:18080/missing/three", "missing\\/three");
        assertFalse(records, collected(from).contains("missing\\/two"));

        // With the collect path itself answering non-JSON, no record of it may appear;
        // missing/five, sent after the override is removed, shows collection still works.
        server.overrides.put(COLLECT, "not json");
        try {
            records = collectedAfter("http://127.0.0.1:18080/missing/four", "missing\\/four");
        } finally {
            server.overrides.remove(COLLECT);
        }
        records += collectedAfter("http://127.0.0.1:18080/missing/five", "missing\\/five");
        assertFalse(records, records.contains("httpCollect"));
    }
}
