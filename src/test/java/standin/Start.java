// The start: runs the app under Robolectric with the platform server stand-in, launches
// LoginActivity, follows it to GameActivity, then reads a script of what the game does.
// Run: mvn -q test -Dtest=Start -Dscript=examples/game.txt (see README).
package standin;

import android.app.Activity;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.LannoRiaPlatformLua;
import com.lannoria.platform.LannoRiaPlatformUnity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static PlatformServer server;
    private static int seen;

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.launch(LoginActivity.class, null);
        host.await(500);
        System.out.println("[host] started: " + host.top().getClass().getName());
        String script = System.getProperty("script", "");
        if (script.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            String arg = w.length > 1 ? line.substring(line.indexOf(w[1])) : "";
            switch (w[0]) {
                case "action":
                    System.out.println("[host] returned: " + action(host.top(), Integer.parseInt(w[1]), w.length > 2 ? w[2] : ""));
                    break;
                case "login":
                    LannoRiaPlatformJNI.login(Boolean.parseBoolean(arg));
                    break;
                case "pay":
                    LannoRiaPlatformJNI.pay(arg);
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
                case "shake":
                    host.shake();
                    break;
                case "back":
                    host.back();
                    break;
                case "network":
                    host.network(!"off".equals(arg));
                    break;
                case "requests":
                    List<Map<String, String>> got = server.requests();
                    for (Map<String, String> r : got.subList(seen, got.size())) System.out.println("[server] " + r);
                    seen = got.size();
                    break;
                case "js":
                    host.js(arg);
                    break;
                case "page":
                    System.out.println("[page] " + host.page());
                    break;
                case "wait":
                    host.await(Long.parseLong(w[1]));
                    break;
                case "screen":
                    System.out.print(host.screen());
                    break;
                default:
                    System.out.println("[host] unknown command " + w[0]);
            }
            host.follow();
        }
    }

    /** The game's action through the bridge of the engine in front. */
    private static String action(Activity top, int code, String param) {
        String name = top == null ? "" : top.getClass().getSimpleName();
        if (name.startsWith("Lua")) return LannoRiaPlatformLua.action(code, param);
        if (name.contains("Unity")) return LannoRiaPlatformUnity.action(code, param);
        return LannoRiaPlatformJNI.action(code, param);
    }
}
