package com.lannoria.umessage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import standin.Host;
import standin.server.PlatformServer;

/** Push registration answers while LoginActivity shows (before the game activity); its token still reaches the game and the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static PlatformServer server;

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
    public void aTokenRegisteredBeforeTheGameActivityReachesTheGameAndTheServer() {
        Host host = new Host();
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            host.launch(LoginActivity.class, null);
            host.await(500);
        } finally {
            System.setOut(console);
        }
        String token = ThirdPartySdk.mDeviceToken;
        assertNotNull(token);
        assertTrue(seen.toString(), seen.toString().contains("[game] onEvent 109 " + token));
        boolean sent = false;
        for (Map<String, String> r : server.requests()) {
            sent |= token.equals(r.get("deviceToken"));
        }
        assertTrue(server.requests().toString(), sent);
    }
}
