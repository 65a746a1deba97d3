package com.lannoria.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.lannoria.basic.LoginActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import standin.Host;
import standin.server.PlatformServer;

/** ALI_PAY chosen in the pay centre (PayTask stand-in) and the Alipay pay recommendation (getPayRecom). */
@RunWith(RobolectricTestRunner.class)
public class AliPayTest {
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100}";
    private static PlatformServer server;
    private final Host host = new Host();

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void startGame(boolean login) {
        host.launch(LoginActivity.class, null);
        host.await(300);
        if (login) {
            LannoRiaPlatformJNI.login(true);
            host.await(1200);
        }
    }

    /** The [game] lines printed while the action ran and the looper ran for ms. */
    private String game(Runnable action, long ms) {
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
            host.await(ms);
        } finally {
            System.setOut(console);
        }
        return seen.toString();
    }

    private void chooseAlipay() {
        for (int i = 0; i < 50 && host.find("lvPayContent") == null; i++) host.await(100);
        host.click("lvPayContent", 0);
    }

    @Test
    public void unpaidLeavesThePayCentreOpenAndPaidGivesTheGameItsGoods() {
        startGame(true);
        LannoRiaPlatformJNI.pay(GOODS);
        String seen = game(this::chooseAlipay, 1000);
        assertNotNull("cancelled: the centre stays open", host.find("lvPayContent"));
        assertFalse(seen, seen.contains("[game] onPayBack"));

        PayTask.setPaid(true);
        try {
            seen = game(() -> host.click("lvPayContent", 0), 1000);
        } finally {
            PayTask.setPaid(false);
        }
        assertNull(host.find("lvPayContent"));
        assertTrue(seen, seen.contains("[game] onPayBack 1 {\"goodsid\":\"g1\""));
    }

    @Test
    public void alipayIsRecommendedOnlyWhenInstalledAndUsedWithinSevenDays() {
        startGame(false);
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));

        host.install("com.eg.android.AlipayGphone");
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device/com.eg.android.AlipayGphone");
        File databases = new File(data, "databases");
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
        assertTrue(databases.setLastModified(eightDaysAgo));
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));

        assertTrue(databases.setLastModified(System.currentTimeMillis() - 3600 * 1000));
        assertEquals("ALI_PAY", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));
    }
}
