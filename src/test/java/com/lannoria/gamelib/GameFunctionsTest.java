/*
 * Robolectric tests of game functions reached through LannoRiaPlatformJNI.action: signal strength,
 * shake, local push, customer service and SMS invite, avatar files, QR codes, module checks and
 * sharing. server.launch brings the game up before each test. The game helper runs action codes
 * paired with parameters, with shake standing for a simulated device shake, and captures the
 * printed onEvent lines until a given event code appears. event then parses the JSON of that
 * code's last line.
 */
package com.lannoria.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.gamelib.function.custom.CustomActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GameFunctionsTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    @Before
    public void launch() {
        server.launch(host);
    }

    /** What was printed (the game's "[game] onEvent …" lines) while the game's actions ran and the looper ran until
     *  event code came (at most ms; 0 where none should come: the actions answer at once). */
    private String game(int code, long ms, String... actions) {
        return host.capture(() -> {
            // actions holds pairs, code then parameter, so the loop steps by two and an odd last
            // entry is skipped; e.g. "118","","shake","" opens shake and then shakes the device.
            for (int i = 0; i + 1 < actions.length; i += 2) {
                if (actions[i].equals("shake")) {
                    host.shake();
                } else {
                    LannoRiaPlatformJNI.action(Integer.parseInt(actions[i]), actions[i + 1]);
                }
                // Following after each step lets a started activity take over before the next
                // action runs.
                host.follow();
            }
        }, "[game] onEvent " + code + " ", ms);
    }

    /** The JSON of the last event code the game received, or null. */
    private static JSONObject event(String printed, int code) throws Exception {
        String mark = "[game] onEvent " + code + " ";
        int at = printed.lastIndexOf(mark);
        // Takes the text from after the mark to the end of that line; with no newline after it,
        // indexOf gives -1 and substring throws.
        return at < 0 ? null : new JSONObject(printed.substring(at + mark.length(), printed.indexOf('\n', at)).trim());
    }

    @Test
    public void signalStrengthEventRatesTheDevicesCell() throws Exception {
        // Action 133 with an empty parameter is answered by event 144, which rates the test
        // device's cell as netType 3, 4G, level 4.
        JSONObject signal = event(game(144, 5000, "133", ""), 144);
        assertNotNull(signal);
        assertEquals(3, signal.getInt("netType"));
        assertEquals("4G", signal.getString("cellularSpeed"));
        assertEquals(4, signal.getInt("cellularSignalLevel"));
        // a second call replaces the first one's listener: one change gives one event
        game(144, 5000, "133", "");
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        String printed = Host.capture(() -> {
            // Setting the same strength again notifies the listeners; exactly one onEvent 144
            // shows that only one listener is left, e.g. "x onEvent 144 y" splits into 2 parts,
            // which is a count of 1.
            shadowOf(phone).setSignalStrength(phone.getSignalStrength());
            host.await(500);
        });
        assertEquals(printed, 1, printed.split("onEvent 144 ").length - 1);
    }

    @Test
    public void aShakeGivesEvent141OnlyWhileShakeIsOpen() throws Exception {
        // 118 opens shake, so a shake gives event 141 within 3000 ms; after 119 closes it, no
        // event 141 may have been printed.
        assertNotNull(event(game(141, 3000, "118", "", "shake", ""), 141));
        assertNull(event(game(141, 0, "119", "", "shake", ""), 141));
    }

    @Test
    public void localPushIsScheduledAndCancelled() {
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // A delay of 60 schedules an alarm for id 7; cancelling the same id removes it, so no
        // alarm is left.
        LannoRiaPlatformJNI.action(JNIDefine.ON_GAME_PUSH, "{\"id\":7,\"title\":\"t\",\"content\":\"c\",\"delay\":60}");
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        LannoRiaPlatformJNI.action(JNIDefine.ON_GAME_CANCEL_PUSH, "{\"id\":7}");
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void customerServicePageOpensAndInviteSmsOpensTheComposer() throws Exception {
        LannoRiaPlatformJNI.action(JNIDefine.SHOW_CUSTOMER_SERVICE_PAGE, "");
        host.follow();
        assertTrue(host.top() instanceof CustomActivity);
        host.back();

        // Two comma-separated numbers with content give ret 1 and a printed SENDTO intent, while
        // an empty object gives ret 0.
        String printed = game(136, 3000, "95", "{\"phoneNumber\":\"10086,10010\",\"content\":\"come play\"}");
        assertEquals(1, event(printed, 136).getInt("ret"));
        assertTrue(printed, printed.contains("act=android.intent.action.SENDTO"));
        assertEquals(0, event(game(136, 3000, "95", "{}"), 136).getInt("ret"));
    }

    @Test
    public void avatarSearchMovesTheNewestFileAndDeleteRemovesTheFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar");
        dir.mkdirs();
        File old = new File(dir, "a.jpg"), newest = new File(dir, "b.jpg");
        old.createNewFile();
        newest.createNewFile();
        // a.jpg is made a minute older, so b.jpg is the newest; only the newest is moved into
        // new_folder under file_name, and the new absolute path is returned.
        old.setLastModified(System.currentTimeMillis() - 60_000);
        String moved = LannoRiaPlatformJNI.action(JNIDefine.AVATAR_SEARCH_FILE,
                new JSONObject().put("path", dir.getPath()).put("new_folder", "head").put("file_name", "me.jpg").toString());
        assertEquals(new File(dir, "head/me.jpg").getAbsolutePath(), moved);
        assertFalse(newest.exists());
        assertTrue(old.exists());
        // Deletes the whole folder, the older file and the moved one included.
        LannoRiaPlatformJNI.action(JNIDefine.AVATAR_DELETE_DIR, new JSONObject().put("path", dir.getPath()).put("time_stamp", 0).toString());
        assertFalse(old.exists());
        assertFalse(new File(moved).exists());
    }

    @Test
    public void generatedQrCodeIsAPngOfTheGamesText() throws Exception {
        // Action 91 turns its text into a PNG whose path comes back as url in event 133; ZXing
        // reads the PNG's pixels back to the same text.
        JSONObject made = event(game(133, 5000, "91", "http://127.0.0.1/invite?id=7"), 133);
        File png = new File(made.getString("url"));
        assertTrue(png.exists());
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("http://127.0.0.1/invite?id=7", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
    }

    @Test
    public void aScannedQrCodesTextReachesTheGameAsEvent132() {
        String printed = Host.capture(() -> {
            LannoRiaPlatformJNI.action(JNIDefine.SCAN_ZEBRA_CROSSING, "");
            host.follow();
            // host.scan gives the scanner the text as if a code had been read.
            host.scan("http://127.0.0.1/invite?id=7");
        });
        assertTrue(printed, printed.contains("[game] onEvent 132 http://127.0.0.1/invite?id=7\n"));
    }

    @Test
    public void gameModuleCheckAnswersEvent1105OnlyWithTheModuleSwitchOn() throws Exception {
        // An empty file at the assets path makes game 20001 present, while 20002 has none.
        PathManager.getInstance().getGameAssets(20001).getParentFile().mkdirs();
        PathManager.getInstance().getGameAssets(20001).createNewFile();
        String present = "{\"gameId\":20001,\"moduleName\":\"m1\"}";
        // With the module field off, action 1107 gives no event 1105 at all.
        assertNull(event(game(1105, 0, "1107", present), 1105));

        // The field is set by reflection and reset in finally because the base info belongs to the
        // platform singleton, which outlives this test.
        Host.setField(ZGPlatform.getInstance().getApp().getBaseInfo(), "module", true);
        try {
            // The status is 8 for the present game and 16 for the missing one.
            assertEquals(8, event(game(1105, 3000, "1107", present), 1105).getInt("status"));
            assertEquals(16, event(game(1105, 3000, "1107", "{\"gameId\":20002,\"moduleName\":\"m2\"}"), 1105).getInt("status"));
        } finally {
            Host.setField(ZGPlatform.getInstance().getApp().getBaseInfo(), "module", false);
        }
    }

    @Test
    public void gameShareOffersWeChatAndSendsTheShareToIt() throws Exception {
        LannoRiaPlatformJNI.action(JNIDefine.SEND_GAME_SHARE, "{\"title\":\"T\",\"text\":\"hello\",\"url\":\"http://127.0.0.1/\"}");
        host.until(() -> host.find("gv_share") != null, 3000);
        GridView targets = (GridView) host.find("gv_share");
        // Two targets are offered, and clicking position 1 must start WXEntryActivity.
        assertEquals(2, targets.getAdapter().getCount());
        targets.performItemClick(null, 1, 1);
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toWeChat);
        assertTrue(toWeChat.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
    }
}
