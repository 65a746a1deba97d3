/*
 * Drives RequestApi's login and SmsGateTask against the rule's server under Robolectric and checks
 * which callback each outcome reaches. The login helper turns the asynchronous callback into a
 * return value: it polls a one-element array until either branch fills it. A quick login creates
 * the account, and a plain login then finds it. The SMS gate test runs its task directly on the
 * test thread.
 */
package com.lannoria.network.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lannoria.network.NetworkManager;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.sms.SMSGateInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** The login's result: the ZenUserInfo, or "error <message>". */
    private static Object login(boolean quick, String account, String password) {
        // A one-element array lets the anonymous callback store a result that this method then
        // reads, since a captured local must be effectively final.
        final Object[] got = new Object[1];
        new RequestApi().login(RuntimeEnvironment.getApplication(), quick, account, password, null, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject json) {
                got[0] = result;
            }

            @Override
            public void onError(String error) {
                // The "error " prefix lets tests compare an error as a plain string. A null result
                // from onFinished leaves got[0] null, and the wait then runs to its limit.
                got[0] = "error " + error;
            }
        });
        // Waits at most 5000 ms. On timeout got[0] is still null and null is returned, so a test
        // fails at its first call on the user.
        new Host().until(() -> got[0] != null, 5000);
        return got[0];
    }

    @Test
    public void loginReturnsTheUser() {
        // The quick login creates the account, and the plain login that follows must return the
        // same user id.
        ZenUserInfo registered = (ZenUserInfo) login(true, "p3player", "secret1");
        ZenUserInfo user = (ZenUserInfo) login(false, "p3player", "secret1");
        assertEquals(registered.getUserId(), user.getUserId());
        assertEquals("p3player", user.getUsername());
        assertEquals(16, user.getEKey().length());
    }

    @Test
    public void refusedLoginReachesOnErrorWithTheServersMessage() {
        // Creates p3other, so the wrong password that follows is checked against an account that
        // exists.
        login(true, "p3other", "right");
        assertEquals("error 密码错误", login(false, "p3other", "wrong"));
        assertEquals("error 账号不存在", login(false, "p3nobody", "x"));
        // A second quick login of an existing account is refused with the server's message.
        assertEquals("error 账号已存在", login(true, "p3other", "again"));
    }

    @Test
    public void smsGateWhoseHostCannotBeResolvedReachesOnError() {
        // The .invalid domain never resolves, so this gate can only end in onError.
        SMSGateInfo gate = new Gson().fromJson("{\"host\":\"gate.invalid\",\"dstPort\":9,\"bindDetail\":{\"code\":\"1\"}}", SMSGateInfo.class);
        final String[] got = new String[1];
        new SmsGateTask(gate, new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                got[0] = "finished";
            }

            @Override
            public void onError(String error) {
                got[0] = "error";
            }
        }, null).run();
        assertEquals("error", got[0]);
    }
}
