package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.pay.PayCenterItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.server.PlatformServer;

/** The game's pay (old flow: the pay centre of ZEN_GAME) and newPay through the Cocos bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100,\"needprotect\":true}";
    private static PlatformServer server;
    private final Host host = new Host();
    /** What the web pay callback (id 35) was told: code, then data. */
    private final List<String> web = new ArrayList<String>();

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void startGame() {
        host.launch(LoginActivity.class, null);
        host.await(300);
        LannoRiaPlatformJNI.login(true);
        host.await(1200);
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

    /** The [game] lines printed while the action ran and the looper ran for ms. */
    private String game(Runnable action, long ms) {
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        try {
            action.run();
            host.await(ms);
        } finally {
            System.setOut(console);
        }
        return seen.toString();
    }

    /** Runs the looper until the pay centre shows (its server answer may take a while). */
    private ListView centre() {
        for (int i = 0; i < 50 && host.find("lvPayContent") == null; i++) host.await(100);
        return (ListView) host.find("lvPayContent");
    }

    private static int requests(String path, String key, String value) {
        int n = 0;
        for (Map<String, String> r : server.requests()) {
            if (path.equals(r.get("path")) && (key == null || value.equals(r.get(key)))) n++;
        }
        return n;
    }

    @Test
    public void closingThePayCentreGivesTheCancelCodeAndUnparsedPayJsonGivesNoCall() throws Exception {
        startGame();
        int asked = requests("pay/order/payTypes", null, null);
        LannoRiaPlatformJNI.pay("{\"goodsid\":");
        host.await(300);
        assertEquals(asked, requests("pay/order/payTypes", null, null));

        LannoRiaPlatformJNI.pay(GOODS);
        ListView centre = centre();
        assertEquals(server.payTypes.size(), centre.getAdapter().getCount());
        assertEquals("微信支付", ((PayCenterItem) centre.getAdapter().getItem(1)).getPayDescr());

        String seen = game(() -> host.click("ivFinish"), 300);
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
        host.click("lvPayContent", 0);
        host.await(1000);
        assertNotNull("an SDK result leaves the centre open", host.find("lvPayContent"));
        game(() -> host.click("ivFinish"), 300);

        assertEquals(ZenErrorCode.SDK_PAY_CANCEL.name(), web.get(0));
        String data = new JSONObject(web.get(1)).getString("data");
        Matcher m = Pattern.compile("^用户中途取消\\?paymentId=(\\w+)&payType=24$").matcher(data);
        assertTrue(data, m.matches());
        assertEquals(24, server.order(m.group(1)).get("payType"));
        assertEquals(1, requests("pay/order/notify", "paymentId", m.group(1)));

        // the next centre closed untouched is a plain cancel again
        watchWebCallback();
        LannoRiaPlatformJNI.pay(GOODS);
        centre();
        host.click("ivFinish");
        assertEquals(ZenErrorCode.SDK_PAY_CANCEL.name(), web.get(2));
        assertEquals("{\"errorCode\":2}", web.get(3));
    }

    @Test
    public void newPayAnswersEvent140ForThePaymentTheGameAnswered() {
        startGame();
        Pattern shown = Pattern.compile("\\[game\\] onEvent 137 \\{\"paymentId\":\"(\\w+)\"");
        Matcher a = shown.matcher(game(() -> LannoRiaPlatformJNI.action(105, GOODS.replace("g1", "gA")), 1200));
        Matcher b = shown.matcher(game(() -> LannoRiaPlatformJNI.action(105, GOODS.replace("g1", "gB")), 1200));
        assertTrue(a.find() && b.find());

        String seen = game(() -> LannoRiaPlatformJNI.action(111, "{\"paymentId\":\"" + b.group(1) + "\"}"), 300);
        assertTrue(seen, seen.contains("[game] onEvent 140 {\"errorCode\":2,\"data\":\"{\\\"goodsid\\\":\\\"gB\\\""));

        // confirming pays with the default pay SDK: ZEN_GAME's pay centre
        LannoRiaPlatformJNI.action(110, "{\"paymentId\":\"" + a.group(1) + "\"}");
        assertNotNull(centre());
        seen = game(() -> host.click("ivFinish"), 300);
        assertTrue(seen, seen.contains("[game] onEvent 140 {\"errorCode\":2,\"data\":\"{\\\"goodsid\\\":\\\"gA\\\""));
    }
}
