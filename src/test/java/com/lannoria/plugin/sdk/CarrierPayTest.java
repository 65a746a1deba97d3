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

import com.lannoria.basic.LoginActivity;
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
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.server.PlatformServer;

/** The carrier SMS pay SDKs (UNI_PAY, EGAME_SMS, MM_SMS, MM_WX, MM_YASUO) chosen in ZEN_GAME's pay centre. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest {
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100}";
    // positions in the server's pay centre: ALI_PAY, TX_WX, MM_SMS (28), WEB, ALI_H5, UNI_PAY (26), EGAME_SMS (27), MM_WX (29), MM_YASUO (733)
    private static final int MM_SMS = 2, UNI_PAY = 5, EGAME_SMS = 6, MM_WX = 7, MM_YASUO = 8;
    private static PlatformServer server;
    private final Host host = new Host();
    /** What the web pay callback (id 35) was told: the code and data of each result. */
    private final List<String> web = new ArrayList<String>();
    private final List<String> inits = new ArrayList<String>();

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaid() {
        Utils.setPaid(false);
        EgamePay.setPaid(false);
        Matrix.setPaid(false);
    }

    /** Logs in, and starts the SDKs a device of their carrier starts (eGame, MM compressed). */
    private void startGame() {
        host.launch(LoginActivity.class, null);
        host.await(300);
        LannoRiaPlatformJNI.login(true);
        host.await(1200);
        for (String name : new String[]{"EGAME_SMS", "MM_YASUO"}) {
            new ThirdSdkDispatcher(name).init(host.top(), (code, data) -> inits.add(code + " " + data), null);
        }
        host.await(2500);
    }

    /** Pays GOODS with the pay centre's item at position; the [game] lines seen. */
    private String pay(int position, Runnable inDialog) {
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
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            LannoRiaPlatformJNI.pay(GOODS);
            for (int i = 0; i < 50 && host.find("lvPayContent") == null; i++) host.await(100);
            host.click("lvPayContent", position);
            host.await(800);
            if (inDialog != null) inDialog.run();
            host.await(500);
            if (host.find("lvPayContent") != null) host.click("ivFinish");
        } finally {
            System.setOut(console);
        }
        console.print(seen);
        return seen.toString();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private static String lastPaymentId(int payType) {
        String id = null;
        for (Map<String, String> r : server.requests()) {
            if ("pay/order/notify".equals(r.get("path")) && String.valueOf(payType).equals(r.get("payType"))) {
                id = r.get("paymentId");
            }
        }
        return id;
    }

    @Test
    public void eachCarrierSdkEndsUnpaidUnlessTheUserPays() throws Exception {
        startGame();
        // MM compressed starts with a target from the server's domain list
        assertTrue(inits.toString(), inits.toString().contains("SUCCEED [init, -1, {\"appId\":\"300011860001\",\"target\":\"127.0.0.1:18080\""));

        pay(UNI_PAY, null);
        assertTrue(last(web), last(web).startsWith("SDK_PAY_CANCEL {\"errorCode\":2,\"data\":\"支付编码：026，回调结果：3"));
        pay(EGAME_SMS, null);
        assertEquals("SDK_PAY_CANCEL {\"errorCode\":2}", last(web));
        pay(MM_YASUO, null);
        assertTrue(last(web), last(web).startsWith("SDK_PAY_FAILURE {\"errorCode\":0,\"data\":\"[pay, 0, "));

        // MM: the purchase dialog, closed and the close confirmed
        pay(MM_SMS, () -> {
            assertNotNull(host.find("tv_product_price"));
            host.click("exit_Button");
            host.click("btn_quit");
            assertNull(host.find("pay_Button"));
        });
        assertEquals("SDK_PAY_CANCEL {\"errorCode\":2,\"data\":\"dialog close\"}", last(web));
        // MM_WX: confirmed, but the SMS cannot go without the permission: the fail dialog
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        pay(MM_WX, () -> {
            host.click("tv_purchase_confirmButton");
            host.click("iv_failresult_confirmbutton");
        });
        assertEquals("SDK_PAY_FAILURE {\"errorCode\":0,\"data\":\"没有发送短信的权限\"}", last(web));

        // MM compressed with carrirShow: its own purchase dialog, the server told it shows; closed
        List<String> yasuo = new ArrayList<String>();
        JSONObject order = new JSONObject().put("carrirShow", 1).put("purchase_name", "金币").put("purchase_price", "6.0")
                .put("purchase_provider", "Lannoria").put("amount", "600");
        new ThirdSdkDispatcher("MM_YASUO").pay(host.top(), (code, data) -> yasuo.add(code + " " + data), order, "P733",
                new Gson().fromJson(GOODS, ZenPayInfo.class));
        host.await(300);
        assertEquals("金币", ((TextView) host.find("tv_product_describe")).getText().toString());
        assertEquals(1, requests("pay/order/notify", "P733", ZenErrorCode.MMYASUO_PAY_DIALOG_SHOW.getCode()));
        host.click("exit_Button");
        host.click("btn_quit");
        assertEquals("[SDK_PAY_CANCEL dialog close]", yasuo.toString());
    }

    private static int requests(String path, String paymentId, int code) {
        int n = 0;
        for (Map<String, String> r : server.requests()) {
            if (path.equals(r.get("path")) && paymentId.equals(r.get("paymentId")) && String.valueOf(code).equals(r.get("code"))) n++;
        }
        return n;
    }

    @Test
    public void carrierSdksSetToPayReachTheGameAndTheServer() throws Exception {
        startGame();
        Utils.setPaid(true);
        EgamePay.setPaid(true);
        Matrix.setPaid(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        int[][] types = {{UNI_PAY, 26}, {EGAME_SMS, 27}, {MM_YASUO, 733}, {MM_SMS, 28}, {MM_WX, 29}};
        for (int[] type : types) {
            String seen = pay(type[0], () -> {
                if (host.find("pay_Button") != null) host.click("pay_Button");
                if (host.find("tv_purchase_confirmButton") != null) host.click("tv_purchase_confirmButton");
                if (type[0] == MM_SMS || type[0] == MM_WX) {
                    SmsManager sms = SmsManager.getDefault();
                    assertEquals("1065800" + type[1], shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
                    try {
                        shadowOf(sms).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    host.await(300);
                }
            });
            assertTrue(type[1] + seen, seen.contains("[game] onPayBack 1 {\"goodsid\":\"g1\""));
            assertTrue(last(web), last(web).startsWith(ZenErrorCode.SUCCEED.name()));
            String paymentId = lastPaymentId(type[1]);
            assertNotNull(String.valueOf(type[1]), paymentId);
            assertEquals(type[1], server.order(paymentId).get("payType"));
        }
        assertNotNull(host.find("iv_sucresult_confirmbutton"));
        int vcs = 0;
        for (Map<String, String> r : server.requests()) {
            if (r.containsKey("vcs") && r.get("paymentId") != null && server.order(r.get("paymentId")) != null) vcs++;
        }
        assertEquals("MM compressed tells the server its vcs token", 1, vcs);
    }

    @Test
    public void theSmsPermissionGateOpensThePermissionViewOnce() {
        startGame();
        // as the server's first init answer leaves them: the switch on, the view to show once
        ZGPlatform.getInstance().getApp().getSDKSwitch().setPayBySmsShowPermissionDialog(1);
        host.top().getSharedPreferences("ZGGotoPermissionView", 0).edit().putInt("numberShowPermissionDialog", 1).commit();
        String seen = pay(UNI_PAY, null);
        assertTrue(seen, seen.contains("act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertEquals("the SDK was not asked", "SDK_PAY_CANCEL {\"errorCode\":2}", last(web));

        seen = pay(UNI_PAY, null);
        assertTrue(seen, !seen.contains("APPLICATION_DETAILS_SETTINGS"));
        assertTrue("the SDK answered", last(web).contains("支付编码：026"));
    }
}
