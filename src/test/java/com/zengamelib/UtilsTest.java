/*
 * Checks the library's helpers inside a Robolectric sandbox, where Android system services are
 * shadows whose state each test sets before calling a helper. The tests cover network and carrier
 * readings taken from the shadowed connectivity and telephony services, and preference stores that
 * must land in real SharedPreferences files. They also cover AES encryption with a password or a
 * raw key, and XML and JSON parsing of good and bad input. In the preference test, a store must be
 * initialised before it is used, and a second init must reload what the first one wrote.
 */
package com.zengamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zengamelib.security.AESUtils;
import com.zengamelib.security.SecurityUtils;
import com.zengamelib.utils.AndroidUtils;
import com.zengamelib.utils.BasePrefsUtils;
import com.zengamelib.utils.BaseUtils;
import com.zengamelib.utils.ExternalPrefsUtils;
import com.zengamelib.utils.FileUtils;
import com.zengamelib.utils.JSONUtils;
import com.zengamelib.utils.ZenContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Replaces whatever application class the manifest names with the plain Application, so the only
 * app state is what these tests create.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A negative type clears the active network (null NetworkInfo); any other value installs a
     * connected network with that type and subtype, which the helpers read back through
     * getActiveNetworkInfo.
     */
    private void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void connectivityAndNetworkTypeFollowTheActiveNetwork() {
        // The mobile subtype decides the name the helper gives: LTE gives "4g" and EDGE gives
        // "2g", while a Wi-Fi type gives "wifi" whatever the subtype.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(AndroidUtils.isConnected(app));
        assertFalse(AndroidUtils.isWifiConnected(app));
        assertEquals("4g", AndroidUtils.getNetworkTypeName(app));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", AndroidUtils.getNetworkTypeName(app));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(AndroidUtils.isWifiConnected(app));
        assertEquals("wifi", AndroidUtils.getNetworkTypeName(app));
        // With no active network, the helper reports not connected and the name falls back to
        // "unknown" rather than failing on the null.
        setNetwork(-1, 0);
        assertFalse(AndroidUtils.isConnected(app));
        assertEquals("unknown", AndroidUtils.getNetworkTypeName(app));
    }

    @Test
    public void carrierIsTheSimOperatorCodeAndParsesToItsNumber() {
        // getCarrier returns the SIM operator code unchanged, as a string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        assertEquals("46001", AndroidUtils.getCarrier(app));
        assertEquals(46001, BaseUtils.parseInt(AndroidUtils.getCarrier(app)));
        // parseInt answers 0 instead of throwing when the text has a non-digit or is null.
        assertEquals(0, BaseUtils.parseInt("4600x"));
        assertEquals(0, BaseUtils.parseInt(null));
    }

    @Test
    public void prefsRoundTrip() {
        // The singleton must be given a Context and a file name before any save; the direct
        // getSharedPreferences read proves the value lands in that private file.
        BasePrefsUtils base = BasePrefsUtils.getInstance();
        base.init(app, "365you_game");
        base.saveString("k", "v");
        base.saveBoolean("3.03.156", true);
        assertEquals("v", app.getSharedPreferences("365you_game", Context.MODE_PRIVATE).getString("k", null));
        assertTrue(base.getBoolean("3.03.156", false));
        // After remove, the key is gone, so the caller's default comes back.
        base.remove("k");
        assertEquals("def", base.getString("k", "def"));

        // External store: its own file, reloaded by a second init, readable as a backup copy by ZenContext.
        ExternalPrefsUtils ext = ExternalPrefsUtils.getInstance();
        // Takes a directory name and a file name; the file sits under
        // <dir>/data/shared_prefs/<name>.xml, as the path check below shows.
        ext.init(app, "365youGame", "365youAccount");
        ext.saveString("*recent_account", "alice");
        ext.saveBoolean("*save_previous", true);
        File file = ext.getSharedPrefsFile();
        assertTrue(ext.isSharedPrefsFileExists());
        assertTrue(file.getPath().endsWith("365youGame/data/shared_prefs/365youAccount.xml"));
        // Initialising again reloads from the file, so the values that still read back were
        // written to disk and not just kept in memory.
        ext.init(app, "365youGame", "365youAccount");
        assertEquals("alice", ext.getString("*recent_account", ""));
        assertTrue(ext.getBoolean("*save_previous", false));
        // ZenContext reads a preference file from any directory by name, so a copied file works as
        // a backup that can be read back.
        File backup = new File(app.getFilesDir(), "365youAccount.xml");
        assertTrue(FileUtils.copyFile(file, backup));
        assertEquals("alice", new ZenContext().getSharedPreferences(app.getFilesDir().getPath(), "365youAccount")
                .getString("*recent_account", ""));
    }

    @Test
    public void aesRoundTripAndWrongKey() {
        // Password-style encryption keyed by the account name; the test expects decrypting with a
        // different name to give null.
        String cipher = AESUtils.encrypt("secret-pwd", "alice");
        assertEquals("secret-pwd", AESUtils.decrypt(cipher, "alice"));
        assertNull(AESUtils.decrypt(cipher, "bob"));

        // A raw key of sixteen characters is accepted by setAESKey; a five-character one is
        // refused (false).
        String key = "0123456789abcdef";
        String data = AESUtils.encryptBykey("{\"uid\":7}", key);
        assertTrue(SecurityUtils.getInstance().setAESKey(key));
        assertEquals(7, JSONUtils.string2JSON(SecurityUtils.getInstance().decryptByAES(data)).optInt("uid"));
        assertTrue(SecurityUtils.getInstance().setAESKey("fedcba9876543210"));
        // Unlike AESUtils.decrypt, decryptByAES answers an empty string, not null, when the key is
        // wrong.
        assertEquals("", SecurityUtils.getInstance().decryptByAES(data));
        assertFalse(SecurityUtils.getInstance().setAESKey("short"));
    }

    @Test
    public void xmlTagIsReadFromAStream() {
        // The stream is read whole into one string before parsing; the tag text comes back as a
        // string, so leading zeros survive.
        String xml = BaseUtils.convertStreamToString(new ByteArrayInputStream(
                "<?xml version=\"1.0\"?><data><channel>0000123</channel></data>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("0000123", BaseUtils.parseXmlByTag(xml, "channel"));
        // A missing tag and text that is not well-formed XML both give null instead of an
        // exception.
        assertNull(BaseUtils.parseXmlByTag(xml, "missing"));
        assertNull(BaseUtils.parseXmlByTag("not xml <", "channel"));
    }

    @Test
    public void jsonParseOfBadInputGivesNull() {
        // Only JSON object text yields a value; malformed text, a top-level array and null all
        // give null.
        assertNull(JSONUtils.string2JSON("{not json"));
        assertNull(JSONUtils.string2JSON("[1,2]"));
        assertNull(JSONUtils.string2JSON(null));
        assertNotNull(JSONUtils.string2JSON("{\"ret\":1}"));
    }
}
