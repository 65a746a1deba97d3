/*
 * Two push checks through the PushAgent the app uses. The first launches LoginActivity and expects
 * ThirdPartySdk.mDeviceToken to reach the game as onEvent 109 and the server as a deviceToken
 * field, even though registration answers before the game activity. The second delivers a message
 * whose poster file cannot be read and still expects a notification with its title.
 */
package com.lannoria.umessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lannoria.basic.LoginActivity;
import com.umeng.message.PushAgent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // capture runs the launch and keeps the game's lines until onEvent 109 appears or 5000 ms
        // pass.
        String seen = host.capture(() -> host.launch(LoginActivity.class, null), "[game] onEvent 109 ", 5000);
        String token = ThirdPartySdk.mDeviceToken;
        assertNotNull(token);
        assertTrue(seen, seen.contains("[game] onEvent 109 " + token));
        // The server may be told after the game, so its requests are polled for up to 5000 ms.
        assertTrue(server.requests().toString(),
                host.until(() -> server.requests().stream().anyMatch(r -> token.equals(r.get("deviceToken"))), 5000));
    }

    @Test
    public void aPosterPushWhosePosterCannotBeLoadedShowsAsAPlainNotification() throws Exception {
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        agent.deliver("{\"msg_id\":\"m1\",\"body\":{\"title\":\"Poster\",\"builder_id\":1},"
                + "\"extra\":{\"poster\":\"file:///nonexistent/poster.png\"}}");
        // Notifications are looked up on the agent's own mContext. The first one must carry the
        // title from the message body.
        Context shown = (Context) Host.field(agent, "mContext");
        Notification n = shadowOf(shown.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Poster", n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
