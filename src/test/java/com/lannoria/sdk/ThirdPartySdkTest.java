/*
 * Covers account handling in the ZEN_GAME SDK: quick-account login, the saved-accounts store, the
 * account switch screen and real-name entry. Most tests call reopenStore to read the store again
 * as a new process would, then log in through Host. Results come from the [game] lines that
 * capture collects and from the requests the ServerRule server recorded. Login results reach the
 * game as onLoginBack, account switches as onEvent 131, and real-name as onEvent 142.
 */
package com.lannoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.sdk.activity.ContainerActivity;
import com.lannoria.wx365you.AccountUtils;
import com.zengamelib.utils.ExternalPrefsUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    /** What the game received (the [game] lines) while the action ran and the looper ran until it got the event. */
    private String game(Runnable action, String event) {
        return host.capture(action, "[game] " + event, 5000);
    }

    @Before
    public void sameApplication() throws ReflectiveOperationException {
        Host.sameApplication("ZEN_GAME");
    }

    /** As a new process finds it: the saved-accounts store read again from its file (none after a fresh install). */
    private static void reopenStore(boolean freshInstall) {
        Context app = RuntimeEnvironment.getApplication();
        // The store name joins mGameType and mPreferenceName. init runs first so that
        // getSharedPrefsFile names the file to delete.
        String name = DevDefine.mGameType + DevDefine.mPreferenceName;
        ExternalPrefsUtils store = ExternalPrefsUtils.getInstance();
        store.init(app, DevDefine.mGameType + "Game", name);
        if (freshInstall) {
            // Both the store's file and the XML of the same name under the files directory are
            // deleted. init then runs again, so the store starts with no accounts.
            store.getSharedPrefsFile().delete();
            new File(app.getFilesDir(), name + ".xml").delete();
            store.init(app, DevDefine.mGameType + "Game", name);
        }
    }

    private String startAndLogIn(boolean freshInstall) {
        reopenStore(freshInstall);
        return host.logIn();
    }

    private static Map<String, String> lastLogin() {
        return server.last("pay/user/login");
    }

    @Test
    public void firstStartMakesAQuickAccountAndTheSecondStartLogsInWithIt() {
        String first = startAndLogIn(true);
        // On a fresh install the login is sent with quick 1, and the username is taken from the
        // game's onLoginBack line.
        assertEquals("1", lastLogin().get("quick"));
        Matcher user = Pattern.compile("\\[game] onLoginBack 1 \\{.*\"username\":\"(\\w+)\"").matcher(first);
        assertTrue(first, user.find());

        // Without a fresh install the saved account is used: quick is 0 and the username is the
        // one saved by the first start.
        String second = startAndLogIn(false);
        assertEquals("0", lastLogin().get("quick"));
        assertEquals(user.group(1), lastLogin().get("username"));
        assertTrue(second, second.contains("\"username\":\"" + user.group(1) + "\""));
        assertTrue(second, second.contains("[game] onLoginBack 1 "));
    }

    @Test
    public void anAccountNamedAsPartOfASavedOneIsSavedToo() {
        reopenStore(true);
        // bob is saved after bob1 to check that a name which is a prefix of a saved name is still
        // added. getAccounts lists bob first.
        AccountUtils.saveAccount("bob1", "secret1");
        AccountUtils.saveAccount("bob", "secret2");
        assertEquals(Arrays.asList("bob", "bob1"), AccountUtils.getAccounts());
    }

    @Test
    public void closingTheAccountScreenGivesTheSwitchCancelCode() {
        startAndLogIn(true);
        // Action 89 opens the account screen, and after follow, ContainerActivity is on top.
        LannoRiaPlatformJNI.action(89, "");
        host.follow();
        assertTrue(host.top() instanceof ContainerActivity);
        // Backing out gives onEvent 131 with code 3 and finishes the container activity.
        String got = game(host::back, "onEvent 131");
        assertTrue(got, got.contains("[game] onEvent 131 {\"code\":3,"));
        assertFalse(host.top() instanceof ContainerActivity);
    }

    @Test
    public void switchingToAnotherAccountReturnsItAndAWrongPasswordFails() {
        // Makes account bob with password secret1 on the server before the quick login, so the
        // switch has an account to find.
        server.answer("pay/user/login", Map.of("quick", "1", "username", "bob", "password", "secret1"));
        startAndLogIn(true);
        // A wrong password gives code 0 with the server's message, and the same text is shown as a
        // toast.
        assertTrue(switchTo("bob", "wrong").contains("[game] onEvent 131 {\"code\":0,\"msg\":\"密码错误\"}"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        String got = switchTo("bob", "secret1");
        // A success gives code 1. The username sits inside an escaped JSON string, so the quotes
        // are matched escaped.
        assertTrue(got, got.contains("[game] onEvent 131 {\"code\":1,") && got.contains("\\\"username\\\":\\\"bob\\\""));
    }

    private String switchTo(String account, String password) {
        LannoRiaPlatformJNI.action(89, "");
        host.follow();
        // Types into the fields of the screen that action 89 opened, then returns what the game
        // got as onEvent 131 after the login click.
        host.type("et_account", account);
        host.type("et_password", password);
        return game(() -> host.click("btn_account_login"), "onEvent 131");
    }

    @Test
    public void realNameRefusesAnEmptyNameAndABadIdThenSendsAValidPair() {
        startAndLogIn(true);
        LannoRiaPlatformJNI.action(125, "");
        host.follow();
        // Committing with nothing typed gives the input toast.
        host.click("tv_real_name_commit");
        assertEquals(text(R.string.cysdk_real_name_input), ShadowToast.getTextOfLatestToast());
        host.type("et_real_name", "Zhang San");
        // This number differs from the valid one below only in its last character, so
        // IdCardValidator rejects it and pay/user/update is never asked.
        host.type("et_real_name_card", "11010519491231002Y");
        host.click("tv_real_name_commit");
        assertEquals(text(R.string.cysdk_real_name_card_error), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("pay/user/update").isEmpty());

        host.type("et_real_name_card", "11010519491231002X");
        // ret 2 is what the game receives once a valid name and number have been sent.
        String got = game(() -> host.click("tv_real_name_commit"), "onEvent 142");
        assertTrue(got, got.contains("[game] onEvent 142 {\"ret\":2}"));
    }

    @Test
    public void idCardCheckKeepsTheChecksumDateAndLengthRules() {
        // Each case tests one rule: check character in either case, checksum, calendar date, a
        // year in the future, the 15-digit form with a valid and an invalid month, and length.
        assertTrue(com.lannoria.sdk.common.IdCardValidator.isValid("11010519491231002x")); // check digit X, either case
        assertFalse(com.lannoria.sdk.common.IdCardValidator.isValid("440301199001011235")); // wrong check digit
        assertFalse(com.lannoria.sdk.common.IdCardValidator.isValid("110101199002300014")); // no such date
        assertFalse(com.lannoria.sdk.common.IdCardValidator.isValid("110101300001010019")); // a year to come
        assertTrue(com.lannoria.sdk.common.IdCardValidator.isValid("110105491231002")); // the old 15-digit number
        assertFalse(com.lannoria.sdk.common.IdCardValidator.isValid("110105491331002")); // 15 digits, no such month
        assertFalse(com.lannoria.sdk.common.IdCardValidator.isValid("1101051949123100")); // neither length
    }

    private static String text(int id) {
        // Reads the string resource, so the toast checks follow the app's own text.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
