/*
 * Drives the platform pay flow under Robolectric, with one server kept up for the whole class by
 * ServerRule. The game requests a payment through LannoRiaPlatformJNI, Host clicks the pay list,
 * and the game callbacks are checked in captured output. The second test checks the pay
 * recommendation as the Alipay package is installed and its databases directory timestamp moves.
 */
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

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Host;
import standin.ServerRule;

/** ALI_PAY chosen in the pay centre (PayTask stand-in) and the Alipay pay recommendation (getPayRecom). */
@RunWith(RobolectricTestRunner.class)
public class AliPayTest {
    private static final String GOODS = "{\"goodsid\":\"g1\",\"goodsname\":\"金币\",\"price\":6,\"goodscount\":1,\"coin\":100}";
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    @Test
    public void unpaidLeavesThePayCentreOpenAndPaidGivesTheGameItsGoods() {
        host.logIn();
        LannoRiaPlatformJNI.pay(GOODS);
        // The pay centre opens asynchronously, so the test waits up to 5000 ms for its list view
        // before clicking.
        host.until(() -> host.find("lvPayContent") != null, 5000);
        String seen = Host.capture(() -> {
            host.click("lvPayContent", 0);
            host.until(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        });
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertNotNull("cancelled: the centre stays open", host.find("lvPayContent"));
        assertFalse(seen, seen.contains("[game] onPayBack"));

        // setPaid(true) makes the next payment succeed. The finally resets it so that a failed
        // assertion does not carry a paid state into later tests.
        PayTask.setPaid(true);
        try {
            seen = host.capture(() -> host.click("lvPayContent", 0), "[game] onPayBack", 5000);
        } finally {
            PayTask.setPaid(false);
        }
        assertNull(host.find("lvPayContent"));
        // A successful payment closes the centre and calls onPayBack with 1 followed by the goods
        // JSON.
        assertTrue(seen, seen.contains("[game] onPayBack 1 {\"goodsid\":\"g1\""));
    }

    @Test
    public void alipayIsRecommendedOnlyWhenInstalledAndUsedWithinSevenDays() {
        host.launch(LoginActivity.class, null);
        // With Alipay not installed, the recommendation is an empty string.
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));

        host.install("com.eg.android.AlipayGphone");
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device/com.eg.android.AlipayGphone");
        File databases = new File(data, "databases");
        // Eight days back is 691,200,000 ms, which is outside the seven-day window, so the answer
        // stays empty even though Alipay is installed.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
        assertTrue(databases.setLastModified(eightDaysAgo));
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));

        // One hour back is within seven days, so ALI_PAY is returned.
        assertTrue(databases.setLastModified(System.currentTimeMillis() - 3600 * 1000));
        assertEquals("ALI_PAY", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));
    }
}
