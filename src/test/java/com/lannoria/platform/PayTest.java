/*
 * Runs the game's pay flows end to end against the rule's server. LannoRiaPlatformJNI.pay and
 * action start each flow, and Host drives the pay centre list (lvPayContent) and its close button
 * (ivFinish). Outcomes are read in three places: the web callback registered for id 35, the game's
 * printed lines that Host.capture collects, and the requests the server recorded. startGame must
 * run first in each test. PayTask.setPaid(true) makes the Alipay path report paid, and it is reset
 * in finally so later tests again get the unpaid result.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.pay.PayCenterItem;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.ServerRule;

/** The game's pay (old flow: the pay centre of ZEN_GAME) and newPay through the Cocos bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Each test reuses this goods JSON, making variants by replacing "g1" or the closing brace.
     */
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100,\"needprotect\":true}";
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();
    /** What the web pay callback (id 35) was told: code, then data. */
    private final List<String> web = new ArrayList<String>();

    private void startGame() {
        host.logIn();
        watchWebCallback();
    }

    private void watchWebCallback() {
        DevDefine.addWebViewCallback(35, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                web.add(ZenErrorCode.SUCCEED.name());
                web.add(data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                web.add(code.name());
                web.add(data);
            }
        });
    }

    /** Runs the looper until the pay centre shows (its server answer may take a while). */
    private ListView centre() {
        // find returns null until the list exists, so the wait ends when the centre shows or after
        // 5000 ms. If it never shows, this method returns null.
        host.until(() -> host.find("lvPayContent") != null, 5000);
        return (ListView) host.find("lvPayContent");
    }

    @Test
    public void closingThePayCentreGivesTheCancelCodeAndUnparsedPayJsonGivesNoCall() throws Exception {
        startGame();
        // Counts the payTypes requests made so far, so the assertion below measures only this
        // test's own request.
        int asked = server.requests("pay/order/payTypes").size();
        // The truncated JSON must produce no request and no callback. Only the valid pay that
        // follows opens the centre.
        LannoRiaPlatformJNI.pay("{\"goodsid\":");
        LannoRiaPlatformJNI.pay(GOODS);
        ListView centre = centre();
        assertEquals("only the parsed pay asks", asked + 1, server.requests("pay/order/payTypes").size());
        // The list has one row per pay type the server offers.
        assertEquals(server.payTypes.size(), centre.getAdapter().getCount());
        assertEquals("微信支付", ((PayCenterItem) centre.getAdapter().getItem(1)).getPayDescr());

        // Closing the centre must remove it, report SDK_PAY_CANCEL with errorCode 2 through the
        // web callback, and print event 104 with true.
        String seen = host.capture(() -> host.click("ivFinish"), "[game] onEvent 104", 3000);
        assertNull(host.find("lvPayContent"));
        assertEquals(ZenErrorCode.SDK_PAY_CANCEL.name(), web.get(0));
        assertEquals(2, new JSONObject(web.get(1)).getInt("errorCode"));
        assertTrue(seen, seen.contains("[game] onEvent 104 true"));
    }

    @Test
    public void anSdkPayWithTheServersPaymentIdReportsItsResultWhenTheCentreCloses() throws Exception {
        startGame();
        LannoRiaPlatformJNI.pay(GOODS);
        centre();
        // Row 0 starts an SDK pay. Without setPaid it ends in the toast checked next, and the
        // centre stays open.
        host.click("lvPayContent", 0);
        assertTrue(host.until(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull("an SDK result leaves the centre open", host.find("lvPayContent"));
        host.click("ivFinish");

        assertEquals(ZenErrorCode.SDK_PAY_CANCEL.name(), web.get(0));
        String data = new JSONObject(web.get(1)).getString("data");
        // The data holds the SDK's message, the paymentId and payType 24. The group captures the
        // paymentId so the server's order can be looked up.
        Matcher m = Pattern.compile("^用户中途取消\\?paymentId=(\\w+)&payType=24$").matcher(data);
        assertTrue(data, m.matches());
        assertEquals(24, server.order(m.group(1)).get("payType"));
        // Exactly one notify request was sent for this payment.
        assertEquals(1, server.requests("pay/order/notify").stream().filter(r -> m.group(1).equals(r.get("paymentId"))).count());

        // the next centre closed untouched is a plain cancel again: guards the reset of the SDK result
        // (callbackCode) in sdk.ThirdPartySdk.pay, else the earlier SDK cancel would be reported again
        watchWebCallback();
        // This is the second pay in the same test, so its report lands at indexes 2 and 3.
        LannoRiaPlatformJNI.pay(GOODS);
        centre();
        host.click("ivFinish");
        assertEquals(ZenErrorCode.SDK_PAY_CANCEL.name(), web.get(2));
        // errorCode 2 alone, with no data, is what a plain cancel reports.
        assertEquals("{\"errorCode\":2}", web.get(3));
    }

    @Test
    public void newPayAnswersEvent140ForThePaymentTheGameAnswered() {
        startGame();
        Pattern shown = Pattern.compile("\\[game\\] onEvent 137 \\{\"paymentId\":\"(\\w+)\"");
        // Action 105 creates a new-pay order for each of goods gA and gB. Each capture stops at
        // that order's own event 137 line.
        Matcher a = shown.matcher(host.capture(() -> LannoRiaPlatformJNI.action(105, GOODS.replace("g1", "gA")), "onEvent 137", 5000));
        Matcher b = shown.matcher(host.capture(() -> LannoRiaPlatformJNI.action(105, GOODS.replace("g1", "gB")), "onEvent 137", 5000));
        assertTrue(a.find() && b.find());

        // Action 111 on b's payment must answer event 140 carrying gB's goods, the order it named,
        // not the first one.
        String seen = host.capture(() -> LannoRiaPlatformJNI.action(111, "{\"paymentId\":\"" + b.group(1) + "\"}"), "onEvent 140", 3000);
        assertTrue(seen, seen.contains("[game] onEvent 140 {\"errorCode\":2,\"data\":\"{\\\"goodsid\\\":\\\"gB\\\""));

        // confirming pays with the default pay SDK: ZEN_GAME's pay centre
        LannoRiaPlatformJNI.action(110, "{\"paymentId\":\"" + a.group(1) + "\"}");
        assertNotNull(centre());
        seen = host.capture(() -> host.click("ivFinish"), "onEvent 140", 3000);
        assertTrue(seen, seen.contains("[game] onEvent 140 {\"errorCode\":2,\"data\":\"{\\\"goodsid\\\":\\\"gA\\\""));
    }

    @Test
    public void aPayThatNamesItsSdkPaysWithItWithoutThePayCentre() throws Exception {
        startGame();
        int asked = server.requests("pay/order/payTypes").size();
        PayTask.setPaid(true);
        try {
            // Naming ALI_ZG in the goods sends the pay straight to that SDK. With setPaid on, the
            // game then prints onPayBack 1 with the goods.
            String seen = host.capture(() -> LannoRiaPlatformJNI.action(86, GOODS.replace("}", ",\"third_party_type\":\"ALI_ZG\"}")),
                    "[game] onPayBack", 5000);
            assertTrue(seen, seen.contains("[game] onPayBack 1 {\"goodsid\":\"g1\""));
        } finally {
            PayTask.setPaid(false);
        }
        // The unchanged payTypes count shows that no pay centre was asked for.
        assertEquals("no pay centre", asked, server.requests("pay/order/payTypes").size());
        // The paymentId reported through the web callback matches an order that the server stored
        // with payType 24.
        assertEquals(24, server.order(new JSONObject(web.get(1)).getString("paymentId")).get("payType"));
    }

    @Test
    public void aPaidNewPayIsConfirmedByTheStatusOfTheOrderTheSdkPaid() {
        startGame();
        Matcher a = Pattern.compile("onEvent 137 \\{\"paymentId\":\"(\\w+)\"")
                .matcher(host.capture(() -> LannoRiaPlatformJNI.action(105, GOODS), "onEvent 137", 5000));
        assertTrue(a.find());
        LannoRiaPlatformJNI.action(110, "{\"paymentId\":\"" + a.group(1) + "\"}");
        centre();
        PayTask.setPaid(true);
        try {
            host.click("lvPayContent", 0);
            // A paid SDK result makes the app query the order's status, so the test waits until
            // the server has seen that query.
            assertTrue(host.until(() -> server.last("pay/order/status") != null, 5000));
        } finally {
            PayTask.setPaid(false);
        }
        String paid = server.last("pay/order/status").get("paymentId");
        assertEquals("the Alipay order is asked about", 24, server.order(paid).get("payType"));
        // The order is marked paid only after the first status query has been seen. The first
        // answer is therefore unpaid, and errorCode 1 on event 140 can only come from a later
        // query.
        server.markPaid(paid);
        // the host's clock moves on with real time, so the retry due 5 s after an unpaid first answer is run
        String seen = host.capture(() -> { }, "onEvent 140", 8000);
        assertTrue(seen, seen.contains("[game] onEvent 140 {\"errorCode\":1"));
    }
}
