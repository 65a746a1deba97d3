/*
 * Robolectric tests of the launch through LoginActivity. A game-hall link ends on GameActivity and
 * its link is handed to the game. The permission dialog either starts the game or finishes the
 * login screen. Two game actions answer with device and build data. Each test gets a fresh Host
 * that drives activities and the looper, while the class-wide ServerRule keeps every report, so
 * report counts are taken as differences from its size before the step.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    /** The dialog is on as build_app.properties would set it: on the app's base info before LoginActivity resumes. */
    private Activity launchWithPermissionDialog() {
        // The flag is set on the platform singleton's base info, so it must be on before
        // host.launch; the helper also checks that the dialog is already showing, so callers can
        // click its buttons at once.
        ZGPlatform.getInstance().getApp().getBaseInfo().setOpenPermissionDialog(true);
        Activity login = host.launch(LoginActivity.class, null);
        assertTrue(login instanceof LoginActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void hallLaunchReachesGameActivityFromGameCenterAndItsLinkReachesTheGame() {
        // The static flag is cleared so that only the intent's fromPackage extra marks the launch
        // as coming from the game center, whatever an earlier test left in it.
        LoginActivity.mIsFromGNGameHall = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lannoria://room/12"))
                .putExtra("fromPackage", "com.vivo.game");
        // Host.capture returns what was printed while the launch ran, which is where the game's
        // onEvent lines appear.
        String printed = Host.capture(() -> host.launch(LoginActivity.class, intent));
        assertTrue(host.top() instanceof GameActivity);
        assertTrue(ZGPlatform.getInstance().getApp().isFromGameCenter());
        // Cocos2dEngine.onActivityResume hands the link to the game.
        assertTrue(printed, printed.contains("[game] onEvent 123 lannoria://room/12"));
    }

    @Test
    public void acceptingThePermissionDialogStartsTheGame() {
        // The rule outlives each test, so only reports added after this size are counted.
        int reports = server.reports().size();
        launchWithPermissionDialog();
        // android:button1 is the dialog's positive button; button2, used below, is the negative
        // one.
        host.click("android:button1");
        assertTrue(host.top() instanceof GameActivity);
        // The launch report is sent asynchronously, so the looper runs for 1500 ms before
        // counting.
        host.await(1500);
        // the launch is reported once
        assertEquals(1, server.reports().subList(reports, server.reports().size()).stream()
                .filter(r -> "5002".equals(r.get("levelTwo"))).count());
        // Reading with default true proves the key was written as false, not merely left unset.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Permission_Tips", Context.MODE_PRIVATE)
                .getBoolean("isFirstTips", true));
    }

    @Test
    public void decliningThePermissionDialogEndsWithoutTheGame() {
        Activity login = launchWithPermissionDialog();
        host.click("android:button2");
        assertTrue(login.isFinishing());
        // Declining finishes the only activity, so no activity is left on top.
        assertNull(host.top());
    }

    @Test
    public void gameActionsReturnImeiAndChannel() {
        host.launch(LoginActivity.class, null);
        assertEquals(Host.IMEI, LannoRiaPlatformJNI.action(10, ""));
        assertEquals("10.3", LannoRiaPlatformJNI.action(11, ""));
    }
}
