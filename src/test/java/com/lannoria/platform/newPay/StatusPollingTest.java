/*
 * Checks the status polling in bilinear.queryStatus against ServerRule. order creates a payment
 * through the server's payInfo answer. poll starts the query and advances the main looper's clock
 * so that delayed retries fire. asked counts the status requests the server saw for one payment
 * id. An unpaid order must give up after six requests, and a paid one must stop after the first.
 */
package com.lannoria.platform.newPay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannoria.network.service.RequestApi;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.ServerRule;

/** bilinear: the payment status is asked again while unpaid, six times at most. */
@RunWith(RobolectricTestRunner.class)
public class StatusPollingTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static String order() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("payType", "24");
        params.put("price", "6");
        // paymentId is read from the data object of the server's answer. payType 24 and price 6
        // are sent as strings.
        return new JSONObject(server.answer("pay/order/payInfo", params)).getJSONObject("data").getString("paymentId");
    }

    private static long asked(String paymentId) {
        return server.requests("pay/order/status").stream().filter(r -> paymentId.equals(r.get("paymentId"))).count();
    }

    /** Polls, letting the delayed retries run; "ok" or the error. */
    private static String poll(String paymentId) throws InterruptedException {
        final String[] result = new String[1];
        new bilinear().queryStatus(paymentId, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject object) {
                result[0] = "ok";
            }

            @Override
            public void onError(String error) {
                result[0] = error;
            }
        });
        // Each pass idles the main looper for one second of virtual time and then sleeps 5 ms of
        // real time. Up to 2000 passes cover every retry queryStatus posts with a delay. If
        // nothing answered in that time, result stays null.
        for (int i = 0; i < 2000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(5);
        }
        return result[0];
    }

    @Test
    public void anUnpaidOrderIsAskedSixTimesThenTimesOutAndAPaidOneEndsThePolling() throws Exception {
        String unpaid = order();
        // This expected error text is what queryStatus passes to onError after the sixth unpaid
        // answer. asked must then count exactly 6.
        assertEquals("查询超时", poll(unpaid));
        assertEquals(6, asked(unpaid));

        String paid = order();
        // markPaid is called before polling, so the first status answer already ends the loop and
        // asked counts 1.
        server.markPaid(paid);
        assertEquals("ok", poll(paid));
        assertEquals(1, asked(paid));
    }
}
