/*
 * Robolectric tests of PlatEX behind LannoRiaPlatformJNI.action. Each numbered action is checked
 * by its return value, the activity it starts, a toast or a report the ServerRule receives. The
 * game is launched before each test. action idles the main looper after the call so that toasts
 * and started intents are done before the checks. started pops the next started intent, so null
 * means nothing was started. reported polls the server's reports for up to 5000 ms, since reports
 * are sent asynchronously.
 */
package com.lannoria.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.WebView;

import com.lannoria.common.view.ZenWebDialog;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.zengamelib.utils.BasePrefsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import standin.Host;
import standin.ServerRule;

/** The game's device, system, web and exit actions through LannoRiaPlatformJNI.action. */
@RunWith(RobolectricTestRunner.class)
public class PlatEXActionTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();
    private Application app;

    @Before
    public void launchGame() {
        app = RuntimeEnvironment.getApplication();
        server.launch(host);
    }

    private String action(int code, String param) {
        String ret = LannoRiaPlatformJNI.action(code, param);
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deviceInfo() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free, given as shifts, must come back unchanged as totalMemory and
        // availMemory.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        JSONObject json = new JSONObject(action(84, ""));
        assertEquals(4L << 30, json.getLong("totalMemory"));
        assertEquals(1L << 30, json.getLong("availMemory"));
        // With a connected Wi-Fi network, actions 22, 37 and 13 answer 1, wifi and connected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", action(22, ""));
        assertEquals("wifi", action(37, ""));
        assertEquals("connected", action(13, ""));
        // a duration the code cannot read falls back to 500 ms
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        action(3, "200");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        action(3, "abc");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void intentsAndTheOfflineDial() {
        // Drains an intent left over from the launch, so the next started() is this test's own.
        started();
        action(12, "http://127.0.0.1:18080/help");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18080/help"), browser.getData());
        action(45, "invite text");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("invite text", sms.getStringExtra("sms_body"));
        // 137 answers code 1 with an empty reason and opens the Wi-Fi settings.
        assertEquals("{\"code\":1,\"reason\":\"\"}", action(137, ""));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
        // no user yet: the number is dialled straight away
        action(44, "4008123123");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008123123", dial.getDataString());
        // and the cost info's dial button opens the service dialog
        action(96, "{\"phoneNumber\":\"4008123123\"}");
        host.click("cost_info_dial");
        assertTrue(host.find("kefu_dial_payLayout") != null);
        // without network it only asks to log in
        host.network(false);
        action(44, "4008123123");
        assertNull(started());
        assertTrue(host.screen().contains("toast 当前网络不可用"));
    }

    @Test
    public void webDialogPageCallsBackThroughTheGame() {
        // A login is completed first, waiting up to 5000 ms for the game's onLoginBack line.
        host.capture(() -> LannoRiaPlatformJNI.login(true), "[game] onLoginBack", 5000);
        // An empty URL opens no web dialog.
        action(2, "");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ZenWebDialog);
        action(2, "http://127.0.0.1:18080/activity?x=1");
        ZenWebDialog dialog = (ZenWebDialog) ShadowDialog.getLatestDialog();
        WebView web = dialog.getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL keeps the page's own query and adds parameters after &, ending with
        // backFlag=1.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/activity?x=1&") && url.endsWith("&backFlag=1"));
        // The page's JavaScript bridge under JS_NAME forwards onEvent to the game and action to
        // the platform, where code 4 shows its text as a toast.
        ZenWebDialog.Bridge page = (ZenWebDialog.Bridge) shadowOf(web).getJavascriptInterface(ZenWebDialog.JS_NAME);
        assertTrue(Host.capture(() -> page.onEvent(131, "{\"from\":\"page\"}")).contains("[game] onEvent 131 {\"from\":\"page\"}"));
        page.action(4, "from the page", "onAction");
        host.follow();
        assertTrue(host.screen().contains("toast from the page"));
        // the page's pay goes to the game's pay; the answer (here: cancelled) comes back to the page
        page.pay("{\"goodsid\":\"1\",\"goodsname\":\"gold\",\"price\":1,\"goodscount\":1}", "onPay");
        host.until(() -> host.find("ivFinish") != null, 5000);
        host.click("ivFinish");
        // The answer reaches the page as a call of the given callback name with the JSON as a
        // string argument.
        assertEquals("onPay(\"{\\\"errorCode\\\":2}\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void reportsOnlineAndSavedOfflineThenSent() {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        // The saved offline data is cleared first, so the joined string starts empty.
        prefs.remove("report_game_data");
        action(41, "http://127.0.0.1:18080/report/game?x=1");
        action(70, "{\"level\":1}");
        assertTrue(reported("report/game", "x", "1"));
        assertTrue(reported("report/behavior", "bills", "{\"level\":1}"));
        host.network(false);
        // Offline, each non-empty datum is appended with # between entries and the empty one is
        // dropped, so a, empty and b give a#b.
        action(70, "a");
        action(70, "");
        action(70, "b");
        assertEquals("a#b", prefs.getString("report_game_data", null));
        host.network(true);
        // Sending the saved data is started by hand; the key is removed afterwards, which is why
        // it is polled for.
        PlatEX.reportGameDataOffline(host.top());
        assertTrue(reported("report/behavior", "bills", "a#b"));
        host.until(() -> prefs.getString("report_game_data", null) == null, 5000);
        assertNull(prefs.getString("report_game_data", null));
    }

    @Test
    public void aFirstLaunchSendsTheNewbieRoadmapOfTheGameLogin() {
        action(JNIDefine.ON_GAME_LOGIN, "");
        // The report's behavior is plat200|5| followed by the game id.
        assertTrue(reported("report/behavior", "behavior", "plat200|5|" + PlatEX.getBaseInfo().getGameId()));
    }

    private boolean reported(String path, String key, String value) {
        return host.until(() -> server.reports().stream().anyMatch(r -> path.equals(r.get("path")) && value.equals(r.get(key))), 5000);
    }

    @Test
    public void exitNeedsASecondCallWithin2500ms() {
        Activity game = host.top();
        String exitKey = app.getString(R.string.exit_key);
        action(6, "");
        assertFalse(game.isFinishing());
        assertTrue(host.screen().contains("toast " + exitKey));
        // Moving exitTime back 3000 ms makes the last press older than 2500 ms, so the next call
        // counts as a first press again and only the third call finishes.
        PlatEX.exitTime -= 3000;
        action(6, "");
        assertFalse(game.isFinishing());
        action(6, "");
        assertTrue(game.isFinishing());
    }
}
