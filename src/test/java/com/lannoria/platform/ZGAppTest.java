/*
 * Checks what ZGApp does at start under Robolectric with the shipped settings: the 5001 start
 * report and its common parameters, base info read from the asset and from an optional debug
 * market file, the SDK name tables and their adapter classes, the dispatch of the init SDK list,
 * and the cleanup that runs once per version name. The tests call onCreate and doAppInit again on
 * the application Robolectric has already started. Each test therefore sets up or reads the state
 * those calls depend on through Host's reflection helpers or the prefs.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BasePrefsUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.ServerRule;

/** App start with the shipped settings and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZGAppTest {
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /**
     * The cast holds only while Robolectric's application class is ZGApp.
     */
    private static ZGApp app() {
        return (ZGApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startReports5001WithCommonParameters() {
        // The report is sent after start, so the test waits up to 5 s for a matching one. If none
        // arrives, findFirst().get() below throws.
        new Host().until(() -> server.reports().stream().anyMatch(ZGAppTest::is5001), 5000);
        Map<String, String> report = server.reports().stream().filter(ZGAppTest::is5001).findFirst().get();
        assertEquals("5", report.get("levelFirst"));
        assertEquals("10001", report.get("appId"));
        assertEquals("10001", report.get("gameId"));
        assertEquals("10.3", report.get("channel"));
        assertEquals("com.lannoria.coco35.p365you", report.get("packageName"));
        assertEquals("3.03.156", report.get("versionName"));
    }

    private static boolean is5001(Map<String, String> r) {
        // A start report is a report/common request whose levelTwo is 5001.
        return "report/common".equals(r.get("path")) && "5001".equals(r.get("levelTwo"));
    }

    @Test
    public void baseInfoFromAssetAndMarketChannel() throws Exception {
        ZenBaseInfo info = app().getBaseInfo();
        // With no market file the market channel is null, and the host comes from the shipped
        // settings.
        assertNull(info.getMarketChannel());
        assertEquals("127.0.0.1:18080", info.getHost());

        // a debug market file on mounted external storage adds the market
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File debug = new File(Environment.getExternalStorageDirectory(), "mmiap_debug.xml");
        debug.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(debug)) {
            out.write("<data><channel>55</channel></data>".getBytes("UTF-8"));
        }
        // readBaseInfo reads the settings again. The file's channel 55 is appended to the base
        // channel 10.3, giving "10.3.55".
        ZenBaseInfo market = PlatformLoader.readBaseInfo(app());
        assertEquals("10.3.55", market.getChannel());
        assertEquals("55", market.getMarketChannel());
        // The file is deleted so that later tests start without a market channel.
        debug.delete();
    }

    @Test
    public void sdkNameTableResolvesAdapterClass() {
        assertEquals("TX_WX", app().getSDKNameAdapter().get("SHOP_TX_WX"));
        assertEquals(com.lannoria.txwx.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("SHOP_TX_WX"));
        assertEquals(com.lannoria.sdk.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("ZEN_GAME"));
        assertEquals(com.lannoria.alipay.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("ALI_PAY"));
        assertEquals(Integer.valueOf(28), app().getPayTypes().get("SMS_MM_SMS"));
        // Unknown and empty names resolve to null; they do not throw.
        assertNull(ThirdSdkReflect.getSDKClass("NO_SUCH_SDK"));
        assertNull(ThirdSdkReflect.getSDKClass(""));
    }

    /** The dispatch of the init list makes each SDK's adapter, under the name the list gives it. */
    @Test
    public void initSdkListIsDispatched() {
        List<String> list = app().getSDKConfig().getInitSdkList();
        assertEquals(Arrays.asList("ZEN_GAME", "TX_WX", "ALI_PAY", "ALI_H5", "UNI_PAY", "EGAME_SMS", "MM_SMS", "MM_WX", "MM_YASUO"), list);
        // Clears each adapter's static sInstance by reflection, so the check below sees only the
        // instances that this doAppInit call creates.
        for (String sdk : list) Host.setField(ThirdSdkReflect.getSDKClass(sdk), "sInstance", null);
        app().doAppInit();
        for (String sdk : list) {
            // Reads each new instance's mSdkName by reflection; it must equal the name from the
            // list.
            assertEquals(sdk, Host.field(Host.field(ThirdSdkReflect.getSDKClass(sdk), "sInstance"), "mSdkName"));
        }
    }

    /** A game library that does not link is skipped, and a process whose name is not found is no h5game process. */
    @Test
    public void startGoesOnPastAnUnlinkableLibraryAndANamelessProcess() throws Exception {
        // Points nativeLibraryDir at a folder under files and places an empty file under megjb's
        // mapped library name there. That file cannot be linked.
        app().getApplicationInfo().nativeLibraryDir = new File(app().getFilesDir(), "lib").getPath();
        File library = new File(app().getApplicationInfo().nativeLibraryDir, System.mapLibraryName("megjb"));
        library.getParentFile().mkdirs();
        assertTrue(library.createNewFile());
        Host.setField(ZGApp.class, "notFirstInitAndGame", true);
        // The test makes no assertion: it passes when this onCreate and the doAppInit below return
        // without throwing.
        app().onCreate();
        library.delete();

        // An empty process list means the current process's name cannot be found.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app().doAppInit();
    }

    @Test
    public void secondStartOfSameVersionSkipsCleanup() throws Exception {
        String version = AndroidUtils.getVersionName(app());
        // The start Robolectric already ran saved true under the version name.
        assertTrue(BasePrefsUtils.getInstance().getBoolean(version, false));
        File remains = new File(app().getFilesDir(), "c_data_store.dat");
        assertTrue(remains.createNewFile());
        // With the flag set, onCreate leaves c_data_store.dat in place.
        app().onCreate();
        assertTrue(remains.exists());

        // Clearing the flag makes the next onCreate a first start of this version: it deletes the
        // file and sets the flag again.
        BasePrefsUtils.getInstance().saveBoolean(version, false);
        app().onCreate();
        assertFalse(remains.exists());
        assertTrue(BasePrefsUtils.getInstance().getBoolean(version, false));
    }
}
