/*
 * Static helpers grouped by area, sharing one main-thread Handler. Each asks a system service or
 * the package manager and turns absence or failure into null, "", 0, false or a log line instead
 * of an exception. Activity starts go through start, which adds the new-task flag for non-Activity
 * contexts and logs when nothing can handle the Intent. runOnMainThread is used wherever UI state
 * must change.
 */
package com.zengamelib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zengamelib.log.ZGLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Device, app, intent and UI helpers; all work with an Application context as well as an Activity. */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";
    /**
     * Created at class load on the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    // ---- process and package ----

    public static String getProcessName(Context context, int pid) {
        // Returns null when the service or the process list is missing, or when no running process
        // has that pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 are enough, because only basic fields such as versionName and versionCode
            // are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package gives "" for the name, and getVersionCode gives 0.
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** The versionCode, as the platform's "apk version". */
    public static int getApkVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel resolves the label whether it is a resource or a literal, and String.valueOf
        // turns the CharSequence into text.
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /** The application's &lt;meta-data&gt; value for key as text, or null when absent. */
    public static String getMetaInApplication(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // meta.get returns the stored type, so a numeric value such as 123 comes back as
            // "123".
            Object value = meta != null ? meta.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        // An empty name is rejected before any lookup.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checked for this process's own pid and uid, so it reports what this app itself holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- network and telephony ----

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no service or no active network; callers treat null as disconnected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "5g" or "unknown" for the active connection. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "unknown";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Ethernet, Bluetooth and other non-mobile types fall through to "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "unknown";
        // Mobile subtypes map by generation: LTE gives "4g", HSPA gives "3g" and EDGE gives "2g";
        // an unlisted subtype gives "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /** The SIM's operator code (MCC+MNC, e.g. "46000"), "" without a SIM. */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm != null ? tm.getSimOperator() : null;
        // A null from the system becomes "".
        return code != null ? code : "";
    }

    /** The device id when READ_PHONE_STATE is granted and the system gives it, else "". */
    public static String getImei(Context context) {
        // Checked up front, so a missing permission returns "" without calling TelephonyManager; a
        // SecurityException from the system still ends in "".
        if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        // Null when there is no Wi-Fi service or no connection info.
        return info != null ? info.getMacAddress() : null;
    }

    /** The first non-loopback IPv4 address of this device, dotted, or null. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are scanned in system order and the first non-loopback IPv4 address wins,
            // so with several active interfaces the result depends on that order. IPv6 addresses
            // are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) return addr.getHostAddress();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and gives null.
            ZGLog.e(TAG, "getIpAddress: " + e);
        }
        return null;
    }

    // ---- memory and storage ----

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // Assumes the activity service is present; both memory getters make a fresh query.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Available RAM in bytes. */
    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** Free bytes on the file system holding path (external storage when empty); 0 when it cannot be read. */
    public static long getFreeBytes(String path) {
        // A null or empty path falls back to the root of external storage.
        if (TextUtils.isEmpty(path)) path = Environment.getExternalStorageDirectory().getPath();
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // A path that StatFs cannot read ends here as 0 free bytes.
            return 0;
        }
    }

    // ---- contacts ----

    /** The phone contacts as a JSON array of {"name","phone"}; "[]" without READ_CONTACTS. */
    public static String getContactInfo(Context context, String param) {
        JSONArray array = new JSONArray();
        // Without the permission, the empty array is returned as "[]".
        if (!checkPermission(context, "android.permission.READ_CONTACTS")) return array.toString();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor, and a null cursor simply ends the loop. Columns
        // are read by index, in the order of the columns array.
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            // Yields one row per phone number, so a contact with two numbers appears twice.
            while (c != null && c.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("name", c.getString(0));
                item.put("phone", c.getString(1));
                array.put(item);
            }
        } catch (Exception e) {
            // After a failure, the entries collected so far are still returned.
            ZGLog.e(TAG, "getContactInfo: " + e);
        }
        return array.toString();
    }

    // ---- intents ----

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; note that
        // the Intent passed in is modified.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is logged instead of thrown, so callers never see
            // ActivityNotFoundException.
            ZGLog.e(TAG, "no activity for " + intent);
        }
    }

    public static void gotoDial(Context context, String number) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens the SMS composer with text as the message body. */
    public static void gotoMMS(Context context, String text) {
        // "smsto:" with no number leaves the recipient for the user to pick.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
    }

    public static void gotoBrowser(Context context, String url) {
        // Any Uri the system can view is opened this way, not only web links.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void gotoQQ(Activity activity) {
        // Null when QQ is not installed, and that case is logged.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (intent != null) start(activity, intent);
        else ZGLog.e(TAG, "QQ is not installed");
    }

    public static void gotoImageCapture(Activity activity, File output, int requestCode) {
        // The camera writes the full picture to output; the outcome comes back to the activity's
        // onActivityResult under requestCode.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ZGLog.e(TAG, "no camera activity");
        }
    }

    public static void gotoImagePick(Activity activity, int requestCode) {
        // The chosen image's Uri comes back in the result Intent's data, under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ZGLog.e(TAG, "no image picker");
        }
    }

    public static void installApk(Context context, String path) {
        // An empty path does nothing.
        if (TextUtils.isEmpty(path)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        start(context, intent);
    }

    /** Starts activityName of packageName directly (for packages that have no launcher icon). */
    public static void launchApkWithoutIcon(Context context, String packageName, String activityName) {
        // Both names are required; otherwise nothing happens.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) return;
        start(context, new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, activityName)));
    }

    // ---- device ----

    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only metadata; the clip carries the text itself as plain text.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void vibrate(Context context, long ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // API 26 and later need a VibrationEffect; older systems use the millisecond form.
        if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        else vibrator.vibrate(ms);
    }

    /** Keeps the screen on while the activity shows. */
    public static void keepBright(Context context) {
        setKeepScreenOn(context, true);
    }

    /**
     * Undoes keepBright by clearing the same window flag.
     */
    public static void cleanBright(Context context) {
        setKeepScreenOn(context, false);
    }

    private static void setKeepScreenOn(Context context, final boolean on) {
        // Only an Activity has a window to flag, so other contexts are ignored.
        if (!(context instanceof Activity)) return;
        final Window window = ((Activity) context).getWindow();
        // Window flags must change on the main thread, which this guarantees whatever thread the
        // caller is on.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    // ---- threads and dialogs ----

    /** Runs now when called on the main thread, otherwise posts to the main looper. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable has finished before this returns; from any other thread
        // it runs later, so callers must not assume it has already run.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else sMainHandler.post(runnable);
    }

    /** Not cancelable: positive runs ok, negative runs cancel. */
    public static AlertDialog showAlertDialog(Context context, int titleRes, int messageRes,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Not cancelable, so back and outside taps do nothing. Either button dismisses the dialog,
        // even with a null listener.
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .show();
    }

    /** Shows layoutId as an untitled dialog; a click on the view closeId dismisses it. */
    public static Dialog showCustomDialog(Context context, int layoutId, int closeId) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, otherwise the window
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        View close = dialog.findViewById(closeId);
        // Without a view of closeId, the dialog stays open until the back key cancels it.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }
}
