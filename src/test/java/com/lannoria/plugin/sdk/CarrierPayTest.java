/*
 * Pays one goods item through each carrier SMS SDK in the pay centre and checks what reaches the
 * game, the web callback with id 35, and the server. startGame must run first. It logs in, waits
 * for MM compressed's init report, and inits EGAME_SMS through ThirdSdkDispatcher. pay registers
 * the web callback, opens the centre with LannoRiaPlatformJNI.pay, clicks an item by position, and
 * waits on a condition. The SDK classes' static paid flags decide between success and cancel, and
 * @After clears them.
 */
package com.lannoria.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;

import cn.egame.terminal.paysdk.EgamePay;
import com.sol.Matrix;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.ServerRule;

/** The carrier SMS pay SDKs (UNI_PAY, EGAME_SMS, MM_SMS, MM_WX, MM_YASUO) chosen in ZEN_GAME's pay centre. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest {
    /**
     * Every pay uses this goods JSON. Its goodsid g1 is looked for in the game's onPayBack line.
     */
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100}";
    // positions in the server's pay centre: ALI_PAY, TX_WX, MM_SMS (28), WEB, ALI_H5, UNI_PAY (26), EGAME_SMS (27), MM_WX (29), MM_YASUO (733)
    private static final int MM_SMS = 2, UNI_PAY = 5, EGAME_SMS = 6, MM_WX = 7, MM_YASUO = 8;
    @ClassRule
    public static final ServerRule server = new ServerRule();
    /**
     * A new Host is made for each test instance, while the server is a class rule shared by every
     * test here.
     */
    private final Host host = new Host();
    /** What the web pay callback (id 35) was told: the code and data of each result. */
    private final List<String> web = new ArrayList<String>();

    @After
    public void unpaid() {
        Utils.setPaid(false);
        EgamePay.setPaid(false);
        Matrix.setPaid(false);
    }

    /** Logs in until the app's init has started MM compressed (paySupport; the SIM is China Mobile's); starts eGame, as a
     *  China Telecom device would, until it answered (it posts a pay within 2 s of its init for later: the host's clock
     *  moves on while it waits). */
    private void startGame() {
        host.logIn();
        // the SDK's singleton outlives a test's app: an earlier test's launch may have started it
        assertTrue("the app's init starts MM compressed", host.until(CarrierPayTest::mmYasuoStarted, 5000));
        // EGAME_SMS init answers through the lambda. Waiting on inits means no pay starts before
        // that SDK has answered its init.
        final List<String> inits = new ArrayList<String>();
        new ThirdSdkDispatcher("EGAME_SMS").init(host.top(), (code, data) -> inits.add(code + " " + data), null);
        host.until(() -> !inits.isEmpty(), 5000);
    }

    private static boolean mmYasuoStarted() {
        // Matches any recorded report/common request with this typeMsg. The server keeps its
        // requests for the whole class, so a report from an earlier test also counts.
        return server.requests("report/common").stream().anyMatch(r -> "MM_YASUO#success".equals(r.get("typeMsg")));
    }

    /** Pays GOODS with the pay centre's item at position, runs inDialog, waits until done, closes the centre if open. */
    private void pay(int position, Runnable inDialog, BooleanSupplier done) {
        // The callback is registered again on every pay so that each result lands in this
        // instance's web list. SUCCEED is written by its name like the error codes, so every entry
        // starts with a ZenErrorCode name.
        DevDefine.addWebViewCallback(35, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                web.add(ZenErrorCode.SUCCEED.name() + " " + data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                web.add(code.name() + " " + data);
            }
        });
        LannoRiaPlatformJNI.pay(GOODS);
        // Clicking by position needs the centre's list to be shown, and the list appears after the
        // JNI call returns.
        host.until(() -> host.find("lvPayContent") != null, 5000);
        host.click("lvPayContent", position);
        if (inDialog != null) inDialog.run();
        // The limit is 8000 ms. If done never turns true, the method goes on anyway, and the
        // caller's assertions on web decide the outcome.
        host.until(done, 8000);
        // Closing the centre hands the kept SDK result to the web callback. It also leaves no
        // centre open for the next pay.
        if (host.find("lvPayContent") != null) host.click("ivFinish");
    }

    /** The pay centre's SDK answered: its result is kept for the centre's close. */
    private static boolean sdkAnswered() {
        // Reads callbackCode from ThirdPartySdk's static sInstance through Host.field. It is
        // non-null once an SDK result has been kept.
        return Host.field(Host.field(com.lannoria.sdk.ThirdPartySdk.class, "sInstance"), "callbackCode") != null;
    }

    /** Waits until the view shows, then clicks it. */
    private void clickShown(String idName) {
        host.until(() -> host.find(idName) != null, 5000);
        host.click(idName);
    }

    private static String last(List<String> list) {
        // Throws on an empty list, so an assertion on last(web) also fails when no callback
        // arrived at all.
        return list.get(list.size() - 1);
    }

    /** The payment ids the server was notified of for payType, oldest first. */
    private static List<String> notified(int payType) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> r : server.requests("pay/order/notify")) {
            // payType is recorded as text, so the int is compared through String.valueOf. ids keep
            // the order of server.requests.
            if (String.valueOf(payType).equals(r.get("payType"))) ids.add(r.get("paymentId"));
        }
        return ids;
    }

    @Test
    public void eachCarrierSdkEndsUnpaidUnlessTheUserPays() throws Exception {
        // No paid flag is set here. UNI_PAY and EGAME_SMS end in SDK_PAY_CANCEL, and MM_YASUO ends
        // in SDK_PAY_FAILURE. The startsWith checks leave the rest of each data string unchecked.
        startGame();
        pay(UNI_PAY, null, CarrierPayTest::sdkAnswered);
        assertTrue(last(web), last(web).startsWith("SDK_PAY_CANCEL {\"errorCode\":2,\"data\":\"支付编码：026，回调结果：3"));
        pay(EGAME_SMS, null, CarrierPayTest::sdkAnswered);
        assertEquals("SDK_PAY_CANCEL {\"errorCode\":2}", last(web));
        pay(MM_YASUO, null, CarrierPayTest::sdkAnswered);
        assertTrue(last(web), last(web).startsWith("SDK_PAY_FAILURE {\"errorCode\":0,\"data\":\"[pay, 0, "));

        // MM: the purchase dialog, closed and the close confirmed
        pay(MM_SMS, () -> {
            // Waits for the MM purchase dialog, exits it and confirms the quit. pay_Button no
            // longer being found shows that the dialog has closed.
            host.until(() -> host.find("tv_product_price") != null, 5000);
            assertNotNull(host.find("tv_product_price"));
            host.click("exit_Button");
            clickShown("btn_quit");
            assertNull(host.find("pay_Button"));
        }, CarrierPayTest::sdkAnswered);
        assertEquals("SDK_PAY_CANCEL {\"errorCode\":2,\"data\":\"dialog close\"}", last(web));
        // MM_WX: confirmed, but the SMS cannot go without the permission: the fail dialog
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        pay(MM_WX, () -> {
            clickShown("tv_purchase_confirmButton");
            clickShown("iv_failresult_confirmbutton");
        }, CarrierPayTest::sdkAnswered);
        assertEquals("SDK_PAY_FAILURE {\"errorCode\":0,\"data\":\"没有发送短信的权限\"}", last(web));

        // MM compressed with carrirShow: its own purchase dialog, the server told it shows; closed
        List<String> yasuo = new ArrayList<String>();
        // carrirShow 1 makes MM_YASUO show its own purchase dialog. The order and goods go
        // straight to ThirdSdkDispatcher, without the pay centre.
        JSONObject order = new JSONObject().put("carrirShow", 1).put("purchase_name", "金币").put("purchase_price", "6.0")
                .put("purchase_provider", "Lannoria").put("amount", "600");
        new ThirdSdkDispatcher("MM_YASUO").pay(host.top(), (code, data) -> yasuo.add(code + " " + data), order, "P733",
                new Gson().fromJson(GOODS, ZenPayInfo.class));
        // This is the code the server must receive in pay/order/notify for payment P733 once the
        // dialog shows. requests must count it exactly once.
        int shown = ZenErrorCode.MMYASUO_PAY_DIALOG_SHOW.getCode();
        host.until(() -> host.find("tv_product_describe") != null && requests("pay/order/notify", "P733", shown) > 0, 5000);
        assertEquals("金币", ((TextView) host.find("tv_product_describe")).getText().toString());
        assertEquals(1, requests("pay/order/notify", "P733", shown));
        host.click("exit_Button");
        clickShown("btn_quit");
        host.until(() -> !yasuo.isEmpty(), 3000);
        assertEquals("[SDK_PAY_CANCEL dialog close]", yasuo.toString());

        // MM compressed without its init parameters: the failure alone, no payment after it
        Object mmYasuo = com.lannoria.mmyasuo.ThirdPartySdk.getInstance("MM_YASUO");
        // initParamsExist is switched off on the shared singleton and switched back on before the
        // assertion, so the singleton is restored even if the assertion fails.
        Host.setField(mmYasuo, "initParamsExist", false);
        yasuo.clear();
        new ThirdSdkDispatcher("MM_YASUO").pay(host.top(), (code, data) -> yasuo.add(code + " " + data),
                new JSONObject().put("amount", "600"), "P734", new Gson().fromJson(GOODS, ZenPayInfo.class));
        // Waits up to 1000 ms for a second result. Finding a single entry afterwards shows that no
        // payment followed the failure.
        host.until(() -> yasuo.size() > 1, 1000);
        Host.setField(mmYasuo, "initParamsExist", true);
        assertEquals("[SDK_PAY_FAILURE 初始化未取到]", yasuo.toString());
    }

    private static int requests(String path, String paymentId, int code) {
        // Counts recorded requests on path where both paymentId and code match. The code is
        // compared as text.
        int n = 0;
        for (Map<String, String> r : server.requests(path)) {
            if (paymentId.equals(r.get("paymentId")) && String.valueOf(code).equals(r.get("code"))) n++;
        }
        return n;
    }

    private static int vcs() {
        // Counts recorded requests on any path that carry vcs and whose paymentId is an order the
        // server knows.
        int n = 0;
        for (Map<String, String> r : server.requests()) {
            if (r.containsKey("vcs") && r.get("paymentId") != null && server.order(r.get("paymentId")) != null) n++;
        }
        return n;
    }

    @Test
    public void carrierSdksSetToPayReachTheGameAndTheServer() throws Exception {
        startGame();
        // All three SDK classes are set to pay and the SMS result is RESULT_OK, so every carrier
        // in types should succeed.
        Utils.setPaid(true);
        EgamePay.setPaid(true);
        Matrix.setPaid(true);
        host.smsResult(Activity.RESULT_OK);
        // Each pair holds a pay centre position and the payType the server records for it, for
        // example MM_SMS at position 2 with payType 28.
        int[][] types = {{UNI_PAY, 26}, {EGAME_SMS, 27}, {MM_YASUO, 733}, {MM_SMS, 28}, {MM_WX, 29}};
        for (int[] type : types) {
            // before includes notifications of this payType from earlier pays and tests, so the
            // loop checks that the count grew rather than an exact number.
            int before = notified(type[1]).size();
            Runnable sms = () -> {
                // MM_SMS confirms with pay_Button and MM_WX with its purchase confirm button. Only
                // these two show a dialog, which is why sms is passed for them alone.
                clickShown(type[0] == MM_SMS ? "pay_Button" : "tv_purchase_confirmButton");
                ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
                // The last SMS must be addressed to 1065800 followed by the payType, which ties
                // the message to the carrier being paid.
                host.until(() -> sent.getLastSentTextMessageParams() != null
                        && ("1065800" + type[1]).equals(sent.getLastSentTextMessageParams().getDestinationAddress()), 5000);
                assertEquals("1065800" + type[1], sent.getLastSentTextMessageParams().getDestinationAddress());
            };
            // done is the centre closing by itself after a success. capture keeps the [game] lines
            // seen until onPayBack appears or 5000 ms pass.
            String seen = host.capture(() -> pay(type[0], type[0] == MM_SMS || type[0] == MM_WX ? sms : null,
                    () -> host.find("lvPayContent") == null), "[game] onPayBack", 5000);
            assertTrue(type[1] + seen, seen.contains("[game] onPayBack 1 {\"goodsid\":\"g1\""));
            assertTrue(last(web), last(web).startsWith(ZenErrorCode.SUCCEED.name()));
            host.until(() -> notified(type[1]).size() > before, 5000);
            List<String> ids = notified(type[1]);
            assertTrue(String.valueOf(type[1]), ids.size() > before);
            // The newest notified payment must be a server order whose payType is this carrier's.
            assertEquals(type[1], server.order(last(ids)).get("payType"));
        }
        // After the loop, MM_WX's success dialog is still open. Across all five pays, exactly one
        // request may carry a vcs token for a known order.
        assertTrue(host.until(() -> host.find("iv_sucresult_confirmbutton") != null, 3000));
        host.until(() -> vcs() > 0, 3000);
        assertEquals("MM compressed tells the server its vcs token", 1, vcs());
    }

    @Test
    public void theSmsPermissionGateOpensThePermissionViewOnce() {
        startGame();
        // as the server's first init answer leaves them: the switch on, the view to show once
        ZGPlatform.getInstance().getApp().getSDKSwitch().setPayBySmsShowPermissionDialog(1);
        host.top().getSharedPreferences("ZGGotoPermissionView", 0).edit().putInt("numberShowPermissionDialog", 1).commit();
        // done waits for the switch to drop to 0, which the gate does when it opens the app's
        // settings view.
        String seen = host.capture(() -> pay(UNI_PAY, null,
                () -> ZGPlatform.getInstance().getApp().getSDKSwitch().getPayBySmsShowPermissionDialog() == 0),
                "APPLICATION_DETAILS_SETTINGS", 3000);
        assertTrue(seen, seen.contains("act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        // The gate ends the pay with a bare cancel and never calls UNI_PAY, so the data carries no
        // SDK text.
        assertEquals("the SDK was not asked", "SDK_PAY_CANCEL {\"errorCode\":2}", last(web));

        // With the switch now at 0, the same pay reaches UNI_PAY, and its cancel data carries the
        // SDK's pay code.
        seen = Host.capture(() -> pay(UNI_PAY, null, CarrierPayTest::sdkAnswered));
        assertTrue(seen, !seen.contains("APPLICATION_DETAILS_SETTINGS"));
        assertTrue("the SDK answered", last(web).contains("支付编码：026"));
    }
}
