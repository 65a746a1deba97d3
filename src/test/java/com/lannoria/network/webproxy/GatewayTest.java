package com.lannoria.network.webproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.LoginActivity;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.NetworkSocket;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenUserInfo;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import standin.Host;
import standin.server.PlatformServer;

/** The socket gateway (switch gateway 1): requests travel as frames to the stand-in; the expiry ends the session. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GatewayTest {
    private static PlatformServer server;
    private final Host host = new Host();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.switches.put("gateway", 1);
        server.concrete.add("pay/user/info");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void tee() {
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
    }

    @After
    public void restore() {
        System.setOut(console);
    }

    /** Launches the app (its init starts the gateway session) and waits for the session. */
    private void launch() {
        host.launch(LoginActivity.class, null);
        awaitFor(() -> NetworkSocket.getInstance().isConnected());
    }

    private void awaitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.await(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void a_requestsGoThroughTheGatewayAndConcreteRepliesAreDecrypted() throws Exception {
        launch();
        final List<Object> got = new ArrayList<>();
        LannoRiaPlatformJNI.login(true);
        awaitFor(() -> out.toString().contains("[game] onLoginBack"));
        String login = out.toString().split("\\[game\\] onLoginBack 1 ", 2)[1].split("\n")[0];
        // the account SDK singleton may hold the app of an earlier test of this sandbox
        ZGPlatform.getInstance().getApp().setUserInfo(new Gson().fromJson(login, ZenUserInfo.class));
        new RequestApi().getUserInfo(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject json) {
                got.add(json);
            }

            @Override
            public void onError(String error) {
                got.add(error);
            }
        });
        awaitFor(() -> !got.isEmpty());
        String printed = out.toString();
        assertTrue(printed.contains("[gateway] GET /pay/user/login"));
        assertTrue(printed.contains("[gateway] GET /pay/user/info"));
        // pay/user/info comes back AES-encrypted (isConcrete 1) and arrives decrypted
        assertEquals(new JSONObject(login).getString("userId"), ((JSONObject) got.get(0)).getJSONObject("data").getString("userId"));
    }

    @Test
    public void b_unansweredRequestExpiresEndsTheSessionAndLaterSendsAreNotSent() throws Exception {
        launch();
        final List<String> errors = new ArrayList<>();
        NetworkManager.RequestListener listener = new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                errors.add("finished " + response);
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
        // the stand-in leaves an unknown path unanswered
        NetworkManager.getInstance().addJsonObjectRequest("http://127.0.0.1:18080/no/reply", listener, false);
        awaitFor(() -> server.requests().stream().anyMatch(r -> "no/reply".equals(r.get("path"))));
        SocketClient client = (SocketClient) field(NetworkSocket.getInstance(), "socket");
        @SuppressWarnings("unchecked")
        Queue<PendingRequest> pending = (Queue<PendingRequest>) field(client, "pending");
        for (PendingRequest request : pending) {
            request.createdAt -= 10001;
        }
        client.checkExpired();
        awaitFor(() -> !errors.isEmpty());
        assertEquals("send request timeout", errors.get(0));
        assertTrue(ZGPlatform.getInstance().getApp().getSDKSwitch().needHttp());
        assertFalse(NetworkSocket.getInstance().isConnected());

        NetworkSocket.getInstance().requestDirect("http://127.0.0.1:18080/pay/user/info", listener);
        awaitFor(() -> errors.size() > 1);
        assertEquals("send request failed", errors.get(1));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
