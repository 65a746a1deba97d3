/*
 * Exercises the socket gateway route in three ways. The first test runs the full app path, through
 * LoginActivity, NetworkSocket and NetworkManager, against the rule's server; the other two run
 * SocketClient alone against a bare ServerSocket that plays the gateway. The first test depends on
 * its order of steps: log in, store the user in the ZGPlatform app so getUserInfo can be sent,
 * then force the pending requests past their expiry, which disconnects the NetworkSocket singleton
 * and turns the SDK switch to HTTP. The SocketClient tests read and write frames by hand: a 4-byte
 * length that includes the 8-byte header, a 4-byte sequence number, then the body.
 */
package com.lannoria.network.webproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lannoria.basic.LoginActivity;
import com.lannoria.network.NetworkManager;
import com.lannoria.network.NetworkSocket;
import com.lannoria.network.service.RequestApi;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenUserInfo;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Host;
import standin.ServerRule;

/** The socket gateway (switch gateway 1): requests travel as frames to the stand-in; the expiry ends the session. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    @ClassRule
    public static final ServerRule server = new ServerRule() {
        {
            // The instance initializer runs while the rule is constructed, before JUnit starts the
            // server, so the server starts with these settings already in place.
            switches.put("gateway", 1);
            concrete.add("pay/user/info");
        }
    };
    private final Host host = new Host();

    /** One test: the session is the NetworkSocket singleton's, which the expiry ends for the rest of the sandbox. */
    @Test
    public void requestsGoThroughTheGatewayConcreteRepliesAreDecryptedAndAnExpiryEndsTheSession() throws Exception {
        host.launch(LoginActivity.class, null);
        // Everything that follows assumes the gateway connection is live, so the test waits for
        // the singleton to report connected first.
        assertTrue(host.until(() -> NetworkSocket.getInstance().isConnected(), 5000));
        final List<Object> got = new ArrayList<>();
        // capture collects printed output until the marker appears. The quick login's callback
        // line carries the user as JSON.
        String printed = host.capture(() -> LannoRiaPlatformJNI.login(true), "[game] onLoginBack", 5000);
        // Keeps only the text after "[game] onLoginBack 1 " up to the line end. For example,
        // "[game] onLoginBack 1 {...}\n" yields just "{...}".
        String login = printed.split("\\[game\\] onLoginBack 1 ", 2)[1].split("\n")[0];
        // the account SDK singleton may hold the app of an earlier test of this sandbox
        ZGPlatform.getInstance().getApp().setUserInfo(new Gson().fromJson(login, ZenUserInfo.class));
        // The output of the getUserInfo call is appended, so the checks below search both
        // requests' lines in one string.
        printed += Host.capture(() -> {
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
            // The wait runs inside the capture, so the reply's output is collected before capture
            // returns.
            host.until(() -> !got.isEmpty(), 5000);
        });
        // These printed lines show that both the login and the info request went through the
        // gateway.
        assertTrue(printed.contains("[gateway] GET /pay/user/login"));
        assertTrue(printed.contains("[gateway] GET /pay/user/info"));
        // pay/user/info comes back AES-encrypted (isConcrete 1) and arrives decrypted
        assertEquals(new JSONObject(login).getString("userId"), ((JSONObject) got.get(0)).getJSONObject("data").getString("userId"));

        // two requests with progress text, the second sent before the first is answered: no dialog stays
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Both requests are queued without waiting between them, so the second is sent before the
        // first is answered. Each one passes the top activity and a progress text, so each shows a
        // dialog.
        for (int i = 0; i < 2; i++) {
            NetworkManager.getInstance().addJsonObjectRequest("http://127.0.0.1:18080/pay/user/info", new NetworkManager.RequestListener() {
                @Override
                public void onFinished(JSONObject response) {
                    got.add(response);
                }

                @Override
                public void onError(String error) {
                    got.add(error);
                }
            }, false, host.top(), "loading");
        }
        // got already holds the getUserInfo reply, so a size of 3 means both loop requests have
        // been answered.
        assertTrue(host.until(() -> got.size() == 3, 5000));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly two new dialogs were shown, one per request. None may still be showing, so the
        // first reply must not leave either dialog open.
        assertEquals(dialogs + 2, shown.size());
        for (Dialog dialog : shown.subList(dialogs, shown.size())) {
            assertFalse(dialog.isShowing());
        }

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
        // Waits until the server has received the request, so it is sitting unanswered in the
        // client's pending queue.
        assertTrue(host.until(() -> !server.requests("no/reply").isEmpty(), 5000));
        // Host.field reads private fields by reflection: first the SocketClient held by the
        // singleton, then its queue of pending requests.
        SocketClient client = (SocketClient) Host.field(NetworkSocket.getInstance(), "socket");
        @SuppressWarnings("unchecked")
        Queue<PendingRequest> pending = (Queue<PendingRequest>) Host.field(client, "pending");
        for (PendingRequest request : pending) {
            // Moves each pending request's creation time back 10001 ms, just over 10 s, so
            // checkExpired treats it as overdue without the test sleeping.
            request.createdAt -= 10001;
        }
        client.checkExpired();
        host.until(() -> !errors.isEmpty(), 5000);
        assertEquals("send request timeout", errors.get(0));
        // The expiry does more than fail the request: it ends the session. The SDK switch now asks
        // for HTTP and the singleton is no longer connected.
        assertTrue(ZGPlatform.getInstance().getApp().getSDKSwitch().needHttp());
        assertFalse(NetworkSocket.getInstance().isConnected());

        // A direct request after the session has ended must fail with its own message, distinct
        // from the timeout.
        NetworkSocket.getInstance().requestDirect("http://127.0.0.1:18080/pay/user/info", listener);
        host.until(() -> errors.size() > 1, 5000);
        assertEquals("send request failed", errors.get(1));
    }

    /**
     * Requests larger than the socket's send buffer reach the gateway whole; replies the gateway sends
     * close together can arrive in one read, a reply cut across two: each reaches its request's callback.
     */
    @Test
    public void repliesArrivingInOneReadEachReachTheirRequest() throws Exception {
        // Sets the switch explicitly instead of relying on the state that earlier tests in this
        // sandbox left in the shared SDK switch.
        ZGPlatform.getInstance().getApp().getSDKSwitch().setGateway(1);
        // Port 0 picks a free loopback port, and the backlog of 1 is enough for the single client.
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketClient client = new SocketClient(new InetSocketAddress(gateway.getInetAddress(), gateway.getLocalPort()));
            client.connect();
            try (Socket s = gateway.accept()) {
                assertTrue(host.until(() -> client.getState() == SocketClient.STATE_CONNECTED, 5000));
                List<Integer> results = new CopyOnWriteArrayList<>();
                // 1 << 22 is 4,194,304 bytes, more than a socket send buffer holds, so the client
                // must write each frame in several parts. The one-byte third request queues behind
                // the two large ones.
                client.send(101, new byte[1 << 22], (result, pack) -> results.add(result));
                client.send(101, new byte[1 << 22], (result, pack) -> results.add(result));
                client.send(101, new byte[]{3}, (result, pack) -> results.add(result));
                // The 5 s read timeout makes a frame that never arrives fail the test instead of
                // hanging it.
                s.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                ByteArrayOutputStream replies = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(replies);
                for (int i = 0; i < 3; i++) {
                    // Because len includes the 8 header bytes, only len - 8 body bytes are
                    // skipped. The sequence number is echoed in the reply so that the client can
                    // match each reply to its request.
                    int len = in.readInt(), seq = in.readInt();
                    in.skipBytes(len - 8);
                    // Each reply is 16 bytes: the length 16, the echoed sequence, then the body
                    // ints 0 and 101. The callbacks below expect result 0.
                    out.writeInt(16);
                    out.writeInt(seq);
                    out.writeInt(0);
                    out.writeInt(101);
                }
                // The three replies total 48 bytes. The first 40 bytes are two whole replies plus
                // the third's length and sequence, so the client must deliver two replies and hold
                // the partial frame until the last 8 bytes arrive.
                s.getOutputStream().write(replies.toByteArray(), 0, 40); // two and half the third's header in one write
                host.until(() -> results.size() == 2, 5000);
                s.getOutputStream().write(replies.toByteArray(), 40, 8);
                host.until(() -> results.size() == 3, 5000);
                // The list is a CopyOnWriteArrayList because the client's thread adds to it while
                // the test thread reads it.
                assertEquals(Arrays.asList(0, 0, 0), results);
            } finally {
                client.disconnect();
            }
        }
    }

    /**
     * A connection ends, its selector closed, when the gateway closes it while nothing is sent, or leaves
     * heartbeats unanswered for over 60 s; a heartbeat tick on the HTTP route leaves a client closed.
     */
    @Test
    public void connectionEndsWhenTheGatewayClosesItOrStopsAnsweringHeartbeats() throws Exception {
        ZGPlatform.getInstance().getApp().getSDKSwitch().setGateway(1);
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            InetSocketAddress address = new InetSocketAddress(gateway.getInetAddress(), gateway.getLocalPort());
            SocketClient idle = new SocketClient(address);
            idle.connect();
            // The accepted socket closes at the end of this block while nothing is being sent. The
            // client must then reach CLOSED and close its selector.
            try (Socket s = gateway.accept()) {
                assertTrue(host.until(() -> idle.getState() == SocketClient.STATE_CONNECTED, 5000));
            }
            assertTrue(host.until(() -> idle.getState() == SocketClient.STATE_CLOSED, 5000));
            assertFalse(((Selector) Host.field(idle, "selector")).isOpen());

            SocketClient unanswered = new SocketClient(address);
            unanswered.connect();
            try (Socket s = gateway.accept()) {
                assertTrue(host.until(() -> unanswered.getState() == SocketClient.STATE_CONNECTED, 5000));
                // Sets the last heartbeat ack to 60001 ms in the past, so the next keepAlive finds
                // it over 60 s old.
                Host.setField(unanswered, "lastHeartbeatAck", System.currentTimeMillis() - 60001);
                unanswered.keepAlive(); // the heartbeat tick after the last reply is over 60 s old
                assertEquals(SocketClient.STATE_CLOSED, unanswered.getState());
                // A read of -1 shows that the client closed its end of the connection.
                assertEquals(-1, s.getInputStream().read());
            }

            // This client is never connected. With the switch at 0, a heartbeat tick must leave it
            // CLOSED instead of connecting it.
            SocketClient unstarted = new SocketClient(address);
            ZGPlatform.getInstance().getApp().getSDKSwitch().setGateway(0);
            unstarted.keepAlive(); // a heartbeat tick on the HTTP route
            assertEquals(SocketClient.STATE_CLOSED, unstarted.getState());
        }
    }
}
