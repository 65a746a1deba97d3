// The start: runs the app under Robolectric with the platform server stand-in, launches
// LoginActivity, follows it to GameActivity, then reads a script of what the game does.
// Run: mvn -q test -Dtest=Start -Dscript=examples/game.txt (see README); -Dextras=from=GNGameHall_Privilege
// launches it from a game hall, -Ddata=<uri> through a link (ACTION_VIEW), -DopenPermissionDialog=true turns that
// setting of build_app.properties on, -Dgateway=true the server's init switch gateway (requests go through the socket).
package standin;

import android.app.Activity;
import android.content.Intent;

import com.lannoria.basic.LuaGameActivity;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.platform.ZGPlatform;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.LannoRiaPlatformLua;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.umeng.message.PushAgent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static PlatformServer server;
    /**
     * This counts how many recorded requests the "requests" command has already printed, so each
     * such command prints only those after this index.
     */
    private static int seen;

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        // Boolean.getBoolean is true only for a system property equal to "true", ignoring case,
        // and the switch then goes in with value 1 before the server starts.
        if (Boolean.getBoolean("gateway")) server.switches.put("gateway", 1);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        // As ZGApp reads it from build_app.properties (the app is created before this runs).
        if (Boolean.getBoolean("openPermissionDialog")) {
            ZGPlatform.getInstance().getApp().getBaseInfo().setOpenPermissionDialog(true);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // The empty default keeps ACTION_MAIN when -Ddata is unset; any non-empty value turns the
        // intent into ACTION_VIEW on that URI.
        if (!System.getProperty("data", "").isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(System.getProperty("data")));
        }
        // Each pair splits at its first '=', so a value may hold more '=', and every value goes in
        // as a String; an entry with no '=', such as the lone empty string from an unset property,
        // is skipped. For example, from=x,a=b=c gives from to x and a to b=c.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) launch.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        host.launch(LoginActivity.class, launch);
        host.await(500);
        System.out.println("[host] started: " + name(host.top()) + " (from a game hall: "
                + ZGPlatform.getInstance().getApp().isFromGameCenter() + ")");
        Activity game = host.top();
        String script = System.getProperty("script", "");
        if (script.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The split gives at most three words: the command, its first argument and the unsplit
            // rest, while arg is the line from the first argument on with inner spaces kept. For
            // example, "type name Tom Lee" gives w[1]=name and w[2]="Tom Lee".
            String[] w = line.split("\\s+", 3);
            String arg = w.length > 1 ? line.substring(line.indexOf(w[1])) : "";
            switch (w[0]) {
                case "action":
                    // action needs an integer code, and a non-number throws NumberFormatException
                    // and ends the run; a missing param is sent as an empty string.
                    System.out.println("[host] returned: " + action(game, Integer.parseInt(w[1]), w.length > 2 ? w[2] : ""));
                    break;
                case "login":
                    // The Lua and JNI bridges get arg as a boolean, true only for "true" ignoring
                    // case, and no argument means false; the Unity bridge takes nothing from the
                    // line.
                    if (game instanceof LuaGameActivity) LannoRiaPlatformLua.login(Boolean.parseBoolean(arg), LUA_LOGIN_BACK);
                    else if (game instanceof ZGUnityPlayerActivity) ((ZGUnityPlayerActivity) game).login("Platform", "OnResult");
                    else LannoRiaPlatformJNI.login(Boolean.parseBoolean(arg));
                    break;
                case "pay":
                    // The pay argument is the whole rest of the line, spaces included, so an
                    // argument with spaces arrives whole.
                    if (game instanceof LuaGameActivity) LannoRiaPlatformLua.pay(arg);
                    else if (game instanceof ZGUnityPlayerActivity) LannoRiaPlatformUnity.pay(arg);
                    else LannoRiaPlatformJNI.pay(arg);
                    break;
                case "click":
                    host.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1);
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "start":
                    host.launch(LoginActivity.class, null);
                    break;
                case "scan":
                    host.scan(arg);
                    break;
                case "shake":
                    host.shake();
                    break;
                case "back":
                    host.back();
                    break;
                case "network":
                    // Only "off" turns the network off; any other word, or none, turns it on.
                    host.network(!"off".equals(arg));
                    break;
                case "requests":
                    List<Map<String, String>> got = server.requests();
                    // subList(seen, size) holds only the requests recorded since the last
                    // "requests" command, and seen then moves to the end.
                    for (Map<String, String> r : got.subList(seen, got.size())) System.out.println("[server] " + r);
                    seen = got.size();
                    break;
                case "js":
                    host.js(arg);
                    break;
                case "page":
                    System.out.println("[page] " + host.page());
                    break;
                case "install":
                    host.install(w[1]);
                    break;
                case "push":
                    PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(arg);
                    break;
                case "tap":
                    host.tap();
                    break;
                case "wait":
                    host.await(Long.parseLong(w[1]));
                    break;
                case "screen":
                    System.out.print(host.screen());
                    break;
                default:
                    // An unknown command is only reported; the script goes on and follow() still
                    // runs.
                    System.out.println("[host] unknown command " + w[0]);
            }
            // follow() runs after every command, before the front activity is compared with game.
            host.follow();
            // This is a reference comparison: game changes whenever a different activity instance
            // is in front, so later action, login and pay calls go to that activity's bridge.
            if (host.top() != game) {
                game = host.top();
                // A Lua game hands the platform its callback ids when it starts.
                if (game instanceof LuaGameActivity) {
                    // This also fires when a Lua activity comes back to the front after another
                    // one, so initLua can run more than once for the same activity.
                    System.out.println("[host] the Lua game starts: initLua(" + LUA_ON_EVENT + ", " + LUA_PAY_BACK + ")");
                    LannoRiaPlatformLua.initLua(LUA_ON_EVENT, LUA_PAY_BACK);
                }
            }
        }
    }

    /** The Lua game's function ids: its onEvent and pay callbacks (initLua) and its login callback. */
    static final int LUA_ON_EVENT = 1, LUA_PAY_BACK = 2, LUA_LOGIN_BACK = 3;

    private static String name(Activity a) {
        // A null activity prints as "none".
        return a == null ? "none" : a.getClass().getName();
    }

    /** The game's action through the bridge of the engine in front. */
    private static String action(Activity top, int code, String param) {
        // The checks run in the order Lua, then Unity, with the JNI bridge as the fallback for any
        // other activity, null included.
        if (top instanceof LuaGameActivity) return LannoRiaPlatformLua.action(code, param);
        if (top instanceof ZGUnityPlayerActivity) return LannoRiaPlatformUnity.action(code, param);
        return LannoRiaPlatformJNI.action(code, param);
    }
}
