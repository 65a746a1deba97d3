/*
 * Runs WeChat login and bind, WeChat pay and the 365you bind with the plugins wechat, TX_WX and
 * mz365you. startGame logs in through Host and returns the user id that later checks compare with.
 * event runs an action and parses the JSON the game got as onEvent with the given code. Actions
 * enter through LannoRiaPlatformJNI.action with numeric codes, and the server's recorded requests
 * show what each path sent.
 */
package com.lannoria.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.ServerRule;

/** WeChat login and bind (wechat), WeChat pay (TX_WX) and the 365you bind through the Cocos bridge and the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();
    private final Host host = new Host();

    @Before
    public void sameApplication() throws ReflectiveOperationException {
        // If TX_WX already holds a msgApi, it is replaced with an IWXAPI built on the current app
        // and registered with WX_APP_ID.
        Host.sameApplication("ZEN_GAME", "wechat", "TX_WX", "mz365you");
        if (Host.field(com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX"), "msgApi") != null) {
            IWXAPI wx = WXAPIFactory.createWXAPI(ZGPlatform.getInstance().getApp(), null);
            wx.registerApp(DevDefine.WX_APP_ID);
            Host.setField(com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX"), "msgApi", wx);
        }
    }

    private String startGame() {
        host.logIn();
        return ZGPlatform.getInstance().getApp().getUserInfo().getUserId();
    }

    /** The JSON of event code the game received while the action ran and the looper ran until it came. */
    private JSONObject event(Runnable action, int code) throws Exception {
        String seen = host.capture(action, "[game] onEvent " + code + " ", 5000);
        // The event JSON is the brace-delimited rest of the line. If no such line came, assertTrue
        // fails and reports the whole capture.
        Matcher m = Pattern.compile("\\[game\\] onEvent " + code + " (\\{.*\\})").matcher(seen);
        assertTrue(seen, m.find());
        return new JSONObject(m.group(1));
    }

    @Test
    public void weChatLoginSendsTheAuthCodeAndGivesEvent134WithTheServersUser() throws Exception {
        String userId = startGame();
        JSONObject login = event(() -> LannoRiaPlatformJNI.action(92, ""), 134);
        Map<String, String> asked = server.last("pay/wechat/getWeChatAccInfo");
        // The auth code from the WeChat API is sent as wxCode, together with the logged-in user
        // id.
        assertEquals("wx5a1b2c3d4e5f6a7b.snsapi_userinfo.wechat_sdk_demo_test", asked.get("wxCode"));
        assertEquals(userId, asked.get("userId"));
        assertEquals(userId, login.getString("userId"));
        // The openid and nickname come from the server's answer, and only their prefixes are
        // checked.
        assertTrue(login.getString("weChat").startsWith("owx"));
        assertTrue(new JSONObject(login.getString("extra")).getString("wxNickname").startsWith("微信"));
    }

    @Test
    public void weChatBindBindsTheLoggedInWeChatAndGivesEvent135() throws Exception {
        String userId = startGame();
        String openid = event(() -> LannoRiaPlatformJNI.action(92, ""), 134).getString("weChat");
        // Binding after login gives event 135 with the same user id and the openid from event 134.
        // The server then stores that openid on the user.
        JSONObject bind = event(() -> LannoRiaPlatformJNI.action(93, ""), 135);
        assertEquals(userId, bind.getString("userIdNew"));
        assertEquals(openid, bind.getString("weChatNew"));
        assertEquals(openid, server.user(userId).get("openid"));
    }

    @Test
    public void withoutNetworkWeChatLoginAnd365BindAreRefusedWithTheRetryMessage() {
        startGame();
        // asked counts WeChat-related requests so far. The offline attempts must not add to it.
        int asked = weChatRequests();
        host.network(false);
        final String[] got = new String[1];
        try {
            PlatEX.weChatLogin(host.top(), new IPlatformCallback() {
                @Override
                public void onFinished(String data) {
                    got[0] = "ok";
                }

                @Override
                public void onError(ZenErrorCode code, String data) {
                    got[0] = code + " " + data;
                }
            }, new JSONObject());
            // Action 140 is the 365you bind, tried offline as well.
            LannoRiaPlatformJNI.action(140, "");
            host.follow();
        } finally {
            // The network is turned back on in finally, so a failure above does not leave the rest
            // of the run offline.
            host.network(true);
        }
        String retry = RuntimeEnvironment.getApplication().getString(com.lannoria.coco35.p365you.R.string.network_retry_message);
        // Login fails with LOGIN_FAILURE and the retry text, and the latest toast shows the same
        // text.
        assertEquals(ZenErrorCode.LOGIN_FAILURE + " " + retry, got[0]);
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        // nothing more went to the WeChat or bind paths (reports of the start may still arrive)
        assertEquals(asked, weChatRequests());
    }

    private static int weChatRequests() {
        int n = 0;
        for (Map<String, String> request : server.requests()) {
            // Counts by path: any request whose path mentions wechat, WeChat or bindThirdUid.
            if (request.get("path").matches(".*(wechat|WeChat|bindThirdUid).*")) n++;
        }
        return n;
    }

    @Test
    public void weChatPayFromThePayCentreReachesWeChatAndTheGameGetsTheUnpaidResult() throws Exception {
        startGame();
        final String[] web = new String[1];
        DevDefine.addWebViewCallback(35, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                web[0] = "ok " + data;
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                web[0] = code + " " + data;
            }
        });
        // needprotect is set on these goods. Position 1 in the centre is TX_WX in the server's pay
        // list.
        LannoRiaPlatformJNI.pay("{\"goodsid\":\"g1\",\"goodsname\":\"gem\",\"price\":6,\"goodscount\":1,\"needprotect\":true}");
        host.until(() -> host.find("lvPayContent") != null, 5000);
        ListView centre = (ListView) host.find("lvPayContent");
        // callMap holds pays still waiting for WeChat's answer. It is empty again once the answer
        // has reached the pay's callback.
        Map<?, ?> waiting = (Map<?, ?>) Host.field(com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX"), "callMap");
        String seen = host.capture(() -> {
            centre.performItemClick(centre.getChildAt(1), 1, centre.getItemIdAtPosition(1));
            // until WeChat's answer has reached the pay's callback
            host.until(() -> server.last("pay/order/sdkPay") != null && waiting.isEmpty(), 5000);
            // Closing the centre hands the result to the web callback and gives the game onEvent
            // 104 with true.
            host.click("ivFinish");
        }, "[game] onEvent 104", 3000);
        String paymentId = server.last("pay/order/sdkPay").get("paymentId");
        // The server records this pay as payType 689. WeChat's -2 answer becomes SDK_PAY_CANCEL
        // with errorCode 2, with the payment id and type in its data.
        assertEquals(689, server.order(paymentId).get("payType"));
        assertTrue(seen, seen.contains("[game] onEvent 104 true"));
        assertEquals(ZenErrorCode.SDK_PAY_CANCEL + " {\"errorCode\":2,\"data\":\"code:-2 result:cancelled?paymentId=" + paymentId + "&payType=689\"}", web[0]);
    }

    @Test
    public void the365youBindStateIsSetByABind() throws Exception {
        startGame();
        // Event 148 reports ret 0 before the bind and 1 after it. Event 147 from action 140 names
        // the bound account by the user's username.
        assertEquals(0, event(() -> LannoRiaPlatformJNI.action(141, ""), 148).getInt("ret"));
        JSONObject bind = event(() -> LannoRiaPlatformJNI.action(140, ""), 147);
        assertEquals(1, event(() -> LannoRiaPlatformJNI.action(141, ""), 148).getInt("ret"));
        assertEquals(ZGPlatform.getInstance().getApp().getUserInfo().getUsername(), bind.getString("nickName"));
    }
}
