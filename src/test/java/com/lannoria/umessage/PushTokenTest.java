package com.lannoria.umessage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.LoginActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.ServerRule;

/** Push registration answers while LoginActivity shows (before the game activity); its token still reaches the game and the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aTokenRegisteredBeforeTheGameActivityReachesTheGameAndTheServer() {
        Host host = new Host();
        String seen = host.capture(() -> host.launch(LoginActivity.class, null), "[game] onEvent 109 ", 5000);
        String token = ThirdPartySdk.mDeviceToken;
        assertNotNull(token);
        assertTrue(seen, seen.contains("[game] onEvent 109 " + token));
        assertTrue(server.requests().toString(),
                host.until(() -> server.requests().stream().anyMatch(r -> token.equals(r.get("deviceToken"))), 5000));
    }
}
