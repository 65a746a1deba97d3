/*
 * Drives ZGPlatform's init against the ServerRule server and checks what it keeps from the answer.
 * The static init helper is shared with ZGPlatformServerDownTest. It registers an
 * IPlatformCallback, lets Host run until either path has written its result, and returns that
 * result as text. The test sets two server switches before launching, so the values read back from
 * ZGApp can be traced to the server's answer.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.pay.OfflinePayGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Host;
import standin.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ZGPlatformTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** What IPlatformCallback received: "ok <data>" or "error <code> <data>". */
    static String init(Host host, Activity activity) {
        // This is a one-element array because the anonymous callback can only write through an
        // effectively final local. A null entry means no callback has run yet.
        final String[] got = new String[1];
        ZGPlatform.getInstance().init(activity, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                got[0] = "ok " + data;
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                got[0] = "error " + code + " " + data;
            }
        });
        // Host waits up to 5000 ms. If neither callback fired in that time, null is returned.
        host.until(() -> got[0] != null, 5000);
        return got[0];
    }

    @Test
    public void initStoresTheServersAnswerAndCallsBackOnFinished() throws Exception {
        // The switches are set before the launch so that init's answer carries them. checkSwitch 2
        // is read back from getSDKSwitch below.
        server.switches.put("httpCollect", 0);
        server.switches.put("checkSwitch", 2);
        Host host = new Host();
        Activity game = host.launch(LoginActivity.class, null);
        String result = init(host, game);
        assertTrue(result, result.startsWith("ok"));
        assertTrue(ZGPlatform.getInstance().hasInitDefault());

        ZGApp app = ZGPlatform.getInstance().getApp();
        assertEquals(2, app.getSDKSwitch().getCheckSwitch());
        assertEquals(18081, app.getWPList().get(0).getPort());
        assertEquals("GDT", ZGPlatform.getInstance().getAdTypeAlias().get(2));
        OfflinePayGroup group = app.getOfflinePayGroup();
        // payListArray and recomList are read through Host.field. The order of payListArray is the
        // same order that CarrierPayTest's position constants count in.
        assertArrayEquals(new String[]{"ALI_PAY", "TX_WX", "MM_SMS", "WEB", "ALI_H5", "UNI_PAY", "EGAME_SMS", "MM_WX", "MM_YASUO"}, (String[]) Host.field(group, "payListArray"));
        assertEquals(1, ((List<?>) Host.field(group, "recomList")).size());
    }
}
