/*
 * Checks that game analytics reach MobclickAgent, whose getRecord list logs each call as one line
 * of text. The record is shared across the class, so tests either clear it before the call they
 * check or search for a line only their call produces.
 */
package com.lannoria.umgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.LoginActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

/** The game's analytics actions reach the analytics SDK of build_app.properties (UMGAME). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void aBuyReachesUmengGameAnalytics() {
        new Host().launch(LoginActivity.class, null);
        // The record is cleared after the launch, so only lines from the buy action remain.
        MobclickAgent.getRecord().clear();
        LannoRiaPlatformJNI.action(JNIDefine.ON_ANALYTICS_BUY, "{\"item\":\"gold\",\"number\":2,\"price\":3.5}");
        // The JSON's item, number and price appear in that order in the buy line.
        assertTrue(MobclickAgent.getRecord().toString(), MobclickAgent.getRecord().contains("buy gold 2 3.5"));
    }

    @Test
    public void anEventWithALabelKeepsItsLabel() {
        ThirdPartySdk.getInstance().onEvent(RuntimeEnvironment.getApplication(), "share", "wechat");
        assertTrue(MobclickAgent.getRecord().toString(), MobclickAgent.getRecord().contains("onEvent share wechat"));
    }

    @Test
    public void theFirstPageStartOfALaunchCarriesThePageName() {
        // Resetting mPageName to null makes the next launch's page start the first one. Its name
        // must then be the package name.
        Host.setField(ThirdPartySdk.getInstance(), "mPageName", null); // the adapter as a new process has it
        MobclickAgent.getRecord().clear();
        new Host().launch(LoginActivity.class, null);
        // Only the first onPageStart line is compared. If none arrived, first is null and
        // assertEquals fails.
        String first = MobclickAgent.getRecord().stream().filter(l -> l.startsWith("onPageStart")).findFirst().orElse(null);
        assertEquals("onPageStart " + RuntimeEnvironment.getApplication().getPackageName(), first);
    }
}
