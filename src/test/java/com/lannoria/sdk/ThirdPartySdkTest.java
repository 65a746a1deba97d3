package com.lannoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.sdk.activity.ContainerActivity;
import com.zengamelib.utils.ExternalPrefsUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {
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

    /** What the game received while the action ran (the [game] lines). */
    private String game(Runnable action) {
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
            host.await(800);
        } finally {
            System.setOut(console);
        }
        return seen.toString();
    }

    /** The SDK singleton outlives each test's Application in this sandbox: point it at this one. */
    @Before
    public void sameApplication() throws ReflectiveOperationException {
        Field app = ThirdSdkAdapter.class.getDeclaredField("mApp");
        app.setAccessible(true);
        app.set(ThirdPartySdk.getInstance("ZEN_GAME"), ZGPlatform.getInstance().getApp());
    }

    /** As a new process finds it: the saved-accounts store read again from its file (none after a fresh install). */
    private static void reopenStore(boolean freshInstall) {
        Context app = RuntimeEnvironment.getApplication();
        String name = DevDefine.mGameType + DevDefine.mPreferenceName;
        ExternalPrefsUtils store = ExternalPrefsUtils.getInstance();
        store.init(app, DevDefine.mGameType + "Game", name);
        if (freshInstall) {
            store.getSharedPrefsFile().delete();
            new File(app.getFilesDir(), name + ".xml").delete();
            store.init(app, DevDefine.mGameType + "Game", name);
        }
    }

    private String startAndLogIn(boolean freshInstall) {
        reopenStore(freshInstall);
        host.launch(LoginActivity.class, null);
        host.await(300);
        return game(() -> LannoRiaPlatformJNI.login(true));
    }

    private static Map<String, String> lastLogin() {
        List<Map<String, String>> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if ("pay/user/login".equals(requests.get(i).get("path"))) return requests.get(i);
        }
        return null;
    }

    @Test
    public void firstStartMakesAQuickAccountAndTheSecondStartLogsInWithIt() {
        String first = startAndLogIn(true);
        assertEquals("1", lastLogin().get("quick"));
        Matcher user = Pattern.compile("\\[game] onLoginBack 1 \\{.*\"username\":\"(\\w+)\"").matcher(first);
        assertTrue(first, user.find());

        String second = startAndLogIn(false);
        assertEquals("0", lastLogin().get("quick"));
        assertEquals(user.group(1), lastLogin().get("username"));
        assertTrue(second, second.contains("\"username\":\"" + user.group(1) + "\""));
        assertTrue(second, second.contains("[game] onLoginBack 1 "));
    }

    @Test
    public void closingTheAccountScreenGivesTheSwitchCancelCode() {
        startAndLogIn(true);
        LannoRiaPlatformJNI.action(89, "");
        host.await(200);
        assertTrue(host.top() instanceof ContainerActivity);
        String got = game(host::back);
        assertTrue(got, got.contains("[game] onEvent 131 {\"code\":3,"));
        assertFalse(host.top() instanceof ContainerActivity);
    }

    @Test
    public void switchingToAnotherAccountReturnsItAndAWrongPasswordFails() {
        server.answer("pay/user/login", Map.of("quick", "1", "username", "bob", "password", "secret1"));
        startAndLogIn(true);
        assertTrue(switchTo("bob", "wrong").contains("[game] onEvent 131 {\"code\":0,\"msg\":\"密码错误\"}"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        String got = switchTo("bob", "secret1");
        assertTrue(got, got.contains("[game] onEvent 131 {\"code\":1,") && got.contains("\\\"username\\\":\\\"bob\\\""));
    }

    private String switchTo(String account, String password) {
        LannoRiaPlatformJNI.action(89, "");
        host.await(200);
        host.type("et_account", account);
        host.type("et_password", password);
        return game(() -> host.click("btn_account_login"));
    }

    @Test
    public void realNameRefusesAnEmptyNameAndABadIdThenSendsAValidPair() {
        startAndLogIn(true);
        LannoRiaPlatformJNI.action(125, "");
        host.await(200);
        host.click("tv_real_name_commit");
        assertEquals(text(R.string.cysdk_real_name_input), ShadowToast.getTextOfLatestToast());
        host.type("et_real_name", "Zhang San");
        host.type("et_real_name_card", "11010519491231002Y");
        host.click("tv_real_name_commit");
        assertEquals(text(R.string.cysdk_real_name_card_error), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().stream().anyMatch(r -> "pay/user/update".equals(r.get("path"))));

        host.type("et_real_name_card", "11010519491231002X");
        String got = game(() -> host.click("tv_real_name_commit"));
        assertTrue(got, got.contains("[game] onEvent 142 {\"ret\":2}"));
    }

    @Test
    public void idCardCheckKeepsTheChecksumDateAndLengthRules() {
        assertTrue(com.lannoria.sdk.des.fra.dar("11010519491231002X"));
        assertTrue(com.lannoria.sdk.des.fra.dar("11010519491231002x"));
        assertTrue(com.lannoria.sdk.des.fra.dar("440301199001011234"));
        assertFalse(com.lannoria.sdk.des.fra.dar("440301199001011235"));
        assertFalse(com.lannoria.sdk.des.fra.dar("110101199002300014"));
        assertFalse(com.lannoria.sdk.des.fra.dar("110101300001010019"));
        assertTrue(com.lannoria.sdk.des.fra.dar("110105491231002"));
        assertFalse(com.lannoria.sdk.des.fra.dar("110105491331002"));
        assertFalse(com.lannoria.sdk.des.fra.dar("1101051949123100"));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
