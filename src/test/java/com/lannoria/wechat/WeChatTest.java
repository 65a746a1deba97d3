package com.lannoria.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.lannoria.basic.LoginActivity;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.utils.WxSdkHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.server.PlatformServer;

/** WeChat login and bind (wechat), WeChat pay (TX_WX) and the 365you bind through the Cocos bridge and the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private static PlatformServer server;
    private final Host host = new Host();

    @BeforeClass
    public static void startServer() {
        server = new PlatformServer(18080);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The SDK singletons outlive each test's Application in this sandbox: point them at this one. */
    @Before
    public void sameApplication() throws ReflectiveOperationException {
        Field app = ThirdSdkAdapter.class.getDeclaredField("mApp");
        app.setAccessible(true);
        for (String sdk : new String[]{"ZEN_GAME", "wechat", "TX_WX", "mz365you"}) {
            app.set(ThirdSdkReflect.getSDKClass(sdk).getMethod("getInstance", String.class).invoke(null, sdk), ZGPlatform.getInstance().getApp());
        }
        Field api = WxSdkHelper.class.getDeclaredField("msgApi");
        api.setAccessible(true);
        if (api.get(com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX")) != null) {
            IWXAPI wx = WXAPIFactory.createWXAPI(ZGPlatform.getInstance().getApp(), null);
            wx.registerApp(DevDefine.WX_APP_ID);
            api.set(com.lannoria.txwx.ThirdPartySdk.getInstance("TX_WX"), wx);
        }
    }

    private String startGame() {
        host.launch(LoginActivity.class, null);
        host.await(300);
        LannoRiaPlatformJNI.login(true);
        for (int i = 0; i < 60 && ZGPlatform.getInstance().getApp().getUserInfo() == null; i++) host.await(100);
        return ZGPlatform.getInstance().getApp().getUserInfo().getUserId();
    }

    /** The [game] lines printed while the action ran and the looper ran for ms. */
    private String game(Runnable action, long ms) {
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        try {
            action.run();
            host.await(ms);
        } finally {
            System.setOut(console);
        }
        return seen.toString();
    }

    private static JSONObject event(String seen, int code) throws Exception {
        Matcher m = Pattern.compile("\\[game\\] onEvent " + code + " (\\{.*\\})").matcher(seen);
        assertTrue(seen, m.find());
        return new JSONObject(m.group(1));
    }

    private static Map<String, String> lastRequest(String path) {
        Map<String, String> last = null;
        for (Map<String, String> r : server.requests()) {
            if (path.equals(r.get("path"))) last = r;
        }
        return last;
    }

    @Test
    public void weChatLoginSendsTheAuthCodeAndGivesEvent134WithTheServersUser() throws Exception {
        String userId = startGame();
        JSONObject login = event(game(() -> LannoRiaPlatformJNI.action(92, ""), 1000), 134);
        Map<String, String> asked = lastRequest("pay/wechat/getWeChatAccInfo");
        assertEquals("wx5a1b2c3d4e5f6a7b.snsapi_userinfo.wechat_sdk_demo_test", asked.get("wxCode"));
        assertEquals(userId, asked.get("userId"));
        assertEquals(userId, login.getString("userId"));
        assertTrue(login.getString("weChat").startsWith("owx"));
        assertTrue(new JSONObject(login.getString("extra")).getString("wxNickname").startsWith("微信"));
    }

    @Test
    public void weChatBindBindsTheLoggedInWeChatAndGivesEvent135() throws Exception {
        String userId = startGame();
        String openid = event(game(() -> LannoRiaPlatformJNI.action(92, ""), 1000), 134).getString("weChat");
        JSONObject bind = event(game(() -> LannoRiaPlatformJNI.action(93, ""), 1000), 135);
        assertEquals(userId, bind.getString("userIdNew"));
        assertEquals(openid, bind.getString("weChatNew"));
        assertEquals(openid, server.user(userId).get("openid"));
    }

    @Test
    public void withoutNetworkWeChatLoginAnd365BindAreRefusedWithTheRetryMessage() {
        startGame();
        int asked = server.requests().size();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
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
            LannoRiaPlatformJNI.action(140, "");
            host.await(300);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        String retry = RuntimeEnvironment.getApplication().getString(com.lannoria.coco35.p365you.R.string.network_retry_message);
        assertEquals(ZenErrorCode.LOGIN_FAILURE + " " + retry, got[0]);
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests().size());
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
        LannoRiaPlatformJNI.pay("{\"goodsid\":\"g1\",\"goodsname\":\"gem\",\"price\":6,\"goodscount\":1,\"needprotect\":true}");
        for (int i = 0; i < 50 && host.find("lvPayContent") == null; i++) host.await(100);
        ListView centre = (ListView) host.find("lvPayContent");
        String seen = game(() -> {
            centre.performItemClick(centre.getChildAt(1), 1, centre.getItemIdAtPosition(1));
            host.await(1500);
            host.click("ivFinish");
        }, 500);
        String paymentId = lastRequest("pay/order/sdkPay").get("paymentId");
        assertEquals(689, server.order(paymentId).get("payType"));
        assertTrue(seen, seen.contains("[game] onEvent 104 true"));
        assertEquals(ZenErrorCode.SDK_PAY_CANCEL + " {\"errorCode\":2,\"data\":\"code:-2 result:cancelled?paymentId=" + paymentId + "&payType=689\"}", web[0]);
    }

    @Test
    public void the365youBindStateIsSetByABind() throws Exception {
        startGame();
        assertEquals(0, event(game(() -> LannoRiaPlatformJNI.action(141, ""), 100), 148).getInt("ret"));
        JSONObject bind = event(game(() -> LannoRiaPlatformJNI.action(140, ""), 1000), 147);
        assertEquals(1, event(game(() -> LannoRiaPlatformJNI.action(141, ""), 100), 148).getInt("ret"));
        assertEquals(ZGPlatform.getInstance().getApp().getUserInfo().getUsername(), bind.getString("nickName"));
    }
}
