/*
 * Launches the login screen in a class with no ServerRule, so platform init has no server to
 * reach. The test checks that the app is already on GameActivity, that init ends in onError with
 * SDK_INIT_ILLEGAL_ARGUMENT, and that GameActivity is still on top afterwards.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** No server stand-in listens: init reports the error and the app still reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class ZGPlatformServerDownTest {

    @Test
    public void initCallsBackTheErrorPathAndTheAppStillStarts() {
        Host host = new Host();
        host.launch(LoginActivity.class, null);
        assertEquals(GameActivity.class, host.top().getClass());
        String result = ZGPlatformTest.init(host, host.top());
        // The check uses startsWith because the init helper appends the callback's data after the
        // error code.
        assertTrue(result, result.startsWith("error SDK_INIT_ILLEGAL_ARGUMENT"));
        assertEquals(GameActivity.class, host.top().getClass());
    }
}
