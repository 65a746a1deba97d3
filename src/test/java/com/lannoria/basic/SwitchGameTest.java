/*
 * Robolectric tests of game switching. Action 120 with isHost 1, a gameId, a gameEngine and
 * engine-specific fields starts a Cocos, Unity, Lua, H5 or packaged game over GameActivity, and
 * isHost 2 or the back key returns. @Before launches LoginActivity; switchGame sends the action,
 * lets Host follow the started activity and returns the new top. inGame captures what the game in
 * front prints until a mark, which is how the Lua and Unity bridges' answers are read. The
 * platform singleton keeps its app across tests, so user and game state carry over.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.function.h5game.ZenH5GameActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.LannoRiaPlatformLua;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenUserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SwitchGameTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    @Before
    public void launch() {
        host.launch(LoginActivity.class, null);
    }

    /**
     * Without host.follow the activity the action asked for would not be started yet, and top()
     * would still be the previous screen.
     */
    private Activity switchGame(String params) {
        LannoRiaPlatformJNI.action(120, params);
        host.follow();
        return host.top();
    }

    /** What the game in front receives while run runs and the platform answers, until mark is printed. */
    private String inGame(Runnable run, String mark) {
        // Waits at most 5000 ms for mark to be printed.
        return host.capture(run, mark, 5000);
    }

    @Test
    public void cocosUnityAndLuaGamesStartWithTheUserGameChannelAndOrientation() {
        // The host game's user, as the account SDK keeps it (its singleton keeps this class's first app).
        ZGPlatform.getInstance().getApp().setUserInfo(new Gson().fromJson("{\"userId\":\"100777\"}", ZenUserInfo.class));
        // Read before any switch, so each game's game_channel extra is compared with the host's
        // own channel.
        String channel = ZGPlatform.getInstance().getApp().getBaseInfo().getChannel();
        // Indexed by gameEngine: 1 Cocos, 2 Unity, 4 Lua; the null slots are engines this test
        // does not start.
        Class<?>[] engines = {null, CocosGameActivity.class, UnityGameActivity.class, null, LuaGameActivity.class};
        // Game ids are 2000 plus the engine, e.g. engine 2 gives 2002, so the base info's gameId
        // shows which switch was applied last.
        for (int engine : new int[]{1, 2, 4}) {
            Activity game = switchGame("{\"isHost\":1,\"gameId\":" + (2000 + engine) + ",\"gameEngine\":" + engine
                    + ",\"orientation\":\"portrait\"}");
            assertEquals(engines[engine], game.getClass());
            Intent intent = game.getIntent();
            Bundle user = intent.getBundleExtra("user_info_bundle");
            // The bundle needs a class loader that knows ZenUserInfo before getParcelable can
            // unparcel it.
            user.setClassLoader(ZenUserInfo.class.getClassLoader());
            assertEquals("100777", ((ZenUserInfo) user.getParcelable("user_info")).getUserId());
            assertEquals(2000 + engine, ZGPlatform.getInstance().getApp().getBaseInfo().getGameId());
            assertEquals(channel, intent.getStringExtra("game_channel"));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
            // Lua and Unity games switch back (isHost 2); the Cocos engine knows no way back but the back key.
            if (engine == 1) host.back();
            else LannoRiaPlatformJNI.action(120, "{\"isHost\":2}");
            // Follows the return so that GameActivity is on top again before the next engine is
            // switched to.
            host.follow();
            assertTrue(host.top() instanceof GameActivity);
        }
    }

    @Test
    public void h5GameLoadsItsUrlAndAsksBeforeLeaving() {
        // Engine 6 takes its page from h5GameUrl, and the loaded URL gets a zgData query
        // parameter.
        Activity game = switchGame("{\"isHost\":1,\"gameId\":2006,\"gameEngine\":6,\"h5GameUrl\":\"http://127.0.0.1:18080/h5\"}");
        assertTrue(game instanceof ZenH5GameActivity);
        assertTrue(host.screen().contains("WebView http://127.0.0.1:18080/h5?zgData="));
        // a link that has a query string gets the same zgData, encoded
        WebView web = (WebView) ((ViewGroup) host.find("fl_h5web")).getChildAt(0);
        // The first URL carries the zgData value; the expected next URL is rebuilt from it, joined
        // with & because that link already has ?x=1.
        String first = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/h5/next?x=1");
        assertEquals("http://127.0.0.1:18080/h5/next?x=1&" + first.substring(first.indexOf("zgData=")),
                shadowOf(web).getLastLoadedUrl());
        // Back does not leave the H5 game at once: it stays on top until the dialog's sure button
        // is clicked.
        host.back();
        assertTrue(host.top() == game);
        host.click("h5_dialog_sure");
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void badOrMissingParametersToast() throws Exception {
        // Each bad switch leaves GameActivity on top and shows a toast; the three toasts are
        // checked together in order below, the first text for the unparsable JSON and the second
        // for both gameId 0 and the engine 7 file.
        switchGame("not json");
        switchGame("{\"isHost\":1,\"gameId\":0,\"gameEngine\":1}");
        // an engine 7 game whose file is no package: not installed, so not started
        File notAPackage = File.createTempFile("game", ".apk");
        switchGame("{\"isHost\":1,\"gameId\":2007,\"gameEngine\":7,\"gameSrcPath\":\"" + notAPackage + "\",\"packageName\":\"p\"}");
        assertTrue(host.top() instanceof GameActivity);
        assertTrue(host.screen().contains("toast 启动游戏参数缺失\ntoast 启动游戏参数错误\ntoast 启动游戏参数错误\n"));
        // With a Lua game in front, the same bad string sent through the Lua bridge gets a toast
        // that quotes it.
        switchGame("{\"isHost\":1,\"gameId\":2004,\"gameEngine\":4}");
        LannoRiaPlatformLua.action(120, "not json");
        host.follow();
        assertTrue(host.top() instanceof LuaGameActivity);
        assertTrue(host.screen().contains("toast 参数错误： not json"));
    }

    @Test
    public void installingAMissingPluginFileReportsCode0() {
        // Messages without their own function id are printed under the first id given here, 1, as
        // the marks below show.
        LannoRiaPlatformLua.initLua(1, 2);
        // 0x91 installs a plugin from plugApkPath; a missing file is answered by a type 150
        // message whose escaped result has code 0.
        String printed = inGame(() -> LannoRiaPlatformJNI.action(0x91, "{\"plugApkPath\":\"/no/such.apk\",\"packageName\":\"p\"}"),
                "[lua] 1 {\"type\":150");
        assertTrue(printed, printed.contains("\\\"code\\\":0"));
    }

    @Test
    public void luaGameGetsLoginAndEventsThroughItsFunctionIds() {
        switchGame("{\"isHost\":1,\"gameId\":2004,\"gameEngine\":4}");
        LannoRiaPlatformLua.initLua(1, 2);
        // login's second argument is the function id its answer is printed under, here 3.
        String printed = inGame(() -> LannoRiaPlatformLua.login(true, 3), "[lua] 3 ");
        assertTrue(printed, printed.contains("[lua] 3 {\"type\":1,\"result\":\"{\\\"userId\\\":"));
        // An action's event comes back under id 1 as type 131.
        printed = inGame(() -> LannoRiaPlatformLua.action(88, "{}"), "[lua] 1 {\"type\":131");
        assertTrue(printed, printed.contains("[lua] 1 {\"type\":131,\"result\":"));
    }

    @Test
    public void unityGameGetsLoginPayAndActionMessages() throws Exception {
        ZGUnityPlayerActivity game = (ZGUnityPlayerActivity) switchGame("{\"isHost\":1,\"gameId\":2002,\"gameEngine\":2}");
        String printed = inGame(() -> game.login("Platform", "OnResult"), "\"methodName\":\"login\"");
        // Closing the pay window with back cancels the pay, so its answer has errorCode 2.
        printed += inGame(() -> {
            LannoRiaPlatformUnity.pay("{\"productId\":\"p1\",\"price\":1}");
            host.until(() -> host.find("lvPayContent") != null, 5000);
            host.back(); // closes the pay window: cancelled
        }, "\"methodName\":\"pay\"");
        printed += inGame(() -> LannoRiaPlatformUnity.action(88, "{}"), "\"methodName\":\"action\"");
        // methodName -> callbackId, errorCode (a string), each with its data
        Map<String, JSONObject> got = new HashMap<>();
        for (String line : printed.split("\n")) {
            if (!line.startsWith("[unity] Platform OnResult ")) continue;
            JSONObject message = new JSONObject(line.substring("[unity] Platform OnResult ".length()));
            // putIfAbsent keeps the first message of each method, so a later repeat cannot replace
            // it.
            got.putIfAbsent(message.getString("methodName"), message);
        }
        // Rows are method, callbackId, errorCode: login 0 and 1, pay 2 and 2, action 3 and 131;
        // the callback ids count up over the three calls.
        String[][] expected = {{"login", "0", "1"}, {"pay", "2", "2"}, {"action", "3", "131"}};
        for (String[] e : expected) {
            JSONObject message = got.get(e[0]);
            assertEquals(printed, Long.parseLong(e[1]), message.getLong("callbackId"));
            // errorCode is compared with a String, so it must arrive as a JSON string, not as a
            // number.
            assertEquals(e[2], message.get("errorCode"));
            assertTrue(message.has("data"));
        }
    }

    @Test
    public void backFromTheUnityGamePlatEXTakesTheCocosEnginesResults() {
        switchGame("{\"isHost\":1,\"gameId\":2002,\"gameEngine\":2}");
        // The Unity game goes back through its own bridge with isHost 2.
        LannoRiaPlatformUnity.action(120, "{\"isHost\":2}");
        host.follow();
        assertTrue(host.top() instanceof GameActivity);
        // After the return, the static engine marker is the Cocos value again, not Unity's.
        assertEquals(PlatEX.COCOS_35_JNI, PlatEX.GameEngine);
    }
}
