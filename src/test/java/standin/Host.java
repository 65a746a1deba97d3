// The host's part (stands in for the Android device that runs the app): launches the app's
// activities under Robolectric, follows the activities they start, runs the main looper.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * Plays the device for one test: it keeps its own stack of ActivityControllers (last is the
 * foreground), and every user action ends with follow(), which runs the looper and plays out the
 * activities, radio signals and SMS the app asked for.
 */
public class Host {
    /** The device's IMEI (a valid-checksum example number). */
    public static final String IMEI = "358240051111110";
    /**
     * Holds only activities started through start(); controllerOf and top() know nothing of
     * others.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The active network saved by the first network(...) call, so switching on again restores it.
     */
    private NetworkInfo network;
    /**
     * Set by tap() to the activity it sent to the background; follow() resumes it when a launcher
     * intent arrives, then clears it.
     */
    private ActivityController<? extends Activity> background;

    /**
     * Static, written by device() and handed by radio() to each new phone-state listener.
     */
    private static SignalStrength signal;
    /** What the innermost capture has seen so far. */
    private static ByteArrayOutputStream printing;
    /**
     * The listener already told the signal; the identity check in radio() keeps each follow round
     * from telling it again.
     */
    private PhoneStateListener radioTold;
    /**
     * The last SMS already handled, so sms() handles each message once.
     */
    private ShadowSmsManager.TextSmsParams smsTold;
    /** The sent result the radio gives each SMS the app sends: not sent, as the billing stand-ins answer unpaid. */
    private int smsResult = SmsManager.RESULT_ERROR_GENERIC_FAILURE;

    /** The device: grants the permissions the manifest asks for and has a phone with an IMEI. */
    public Host() {
        // Grants every permission the manifest requests, so the app's runtime permission checks
        // succeed; a missing package info can only mean a broken sandbox and is rethrown
        // unchecked.
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] asked = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** Starts the launcher activity with the given intent (null for a plain launch) and follows it. */
    public Activity launch(Class<? extends Activity> launcher, Intent intent) {
        // Device state is set before the activity starts, so its onCreate already sees it;
        // follow() then plays out whatever the launcher starts.
        ShadowEnvironment.addExternalDir("emulated/0"); // the device's shared storage (OBB dir)
        device();
        start(launcher, intent);
        follow();
        return top();
    }

    /** Launches the app, logs the game in through the bridge and runs the looper until the game has its answer; what was printed. */
    public String logIn() {
        launch(LoginActivity.class, null);
        // Waits at most 6000 ms for the mark; if it never appears, the text printed so far is
        // still returned.
        return capture(() -> LannoRiaPlatformJNI.login(true), "[game] onLoginBack", 6000);
    }

    /** The device's own state the app reads: battery (80%), an accelerometer, an LTE cell signal and network on a
     *  China Mobile SIM (46000), a Wi-Fi address. */
    private static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky, so a registerReceiver call with a null receiver returns this intent; level
        // 80 over scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Guarded because device() runs on every launch, and a second accelerometer would be a
        // duplicate sensor.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        // Only the LTE entry has non-default readings; the same object is kept static for radio()
        // to deliver later.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(signal = new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(-65, -90, -10, 100, 15, 1),
                new CellSignalStrengthNr()));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        try {
            // getByAddress with four bytes does no lookup, and it throws only for an illegal array
            // length, so the catch is never reached here.
            shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** As the radio does, tells a newly registered phone-state listener the current signal strength. */
    private void radio() {
        // The shadow gives back the listener most recently registered with the TelephonyManager,
        // or null.
        PhoneStateListener listener = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(TelephonyManager.class)).getListener();
        // The callback is called directly, as the radio would; a listener is told only once,
        // however many rounds run.
        if (listener != null && listener != radioTold && signal != null) {
            radioTold = listener;
            listener.onSignalStrengthsChanged(signal);
        }
    }

    /** As the radio does, sends the SMS the app handed over (printed) and tells the app its sent result. */
    private void sms() {
        // Only the last sent message is visible, so if the app sends two between looper rounds,
        // only the second is printed and answered.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sent == null || sent == smsTold) return;
        smsTold = sent;
        System.out.println("[host] sms " + sent.getDestinationAddress() + " " + sent.getText());
        try {
            // The sent PendingIntent is fired with smsResult as its result code, which the app's
            // receiver reads; a message with no sent intent is printed only.
            if (sent.getSentIntent() != null) sent.getSentIntent().send(smsResult);
        } catch (PendingIntent.CanceledException e) {
            System.out.println("[host] sms sent intent cancelled");
        }
    }

    /** A test's own call: the radio gives each SMS sent from now on this result (Activity.RESULT_OK: sent). */
    public void smsResult(int result) {
        // Applies to messages picked up by later follow() rounds; one already answered keeps its
        // result.
        smsResult = result;
    }

    /** Shakes the device: one strong accelerometer reading. */
    public void shake() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The magnitude is sqrt(25² + 12² + 9.8²) = sqrt(865.04), about 29.4, three times the 9.8
        // resting value.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 12f, 9.8f}).build());
        follow();
    }

    /** As on a device: the one in front pauses, the new one comes up, then the covered one stops. */
    private void start(Class<? extends Activity> cls, Intent intent) {
        // The order follows the platform: the old activity pauses, setup() creates, starts and
        // resumes the new one, and the old one stops afterwards.
        Activity before = top();
        if (before != null) {
            controllerOf(before).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // A finishing activity is left for follow() to destroy; the stopped one's decor is hidden
        // so that windows() and find() skip it.
        if (before != null && !before.isFinishing()) {
            controllerOf(before).stop();
            before.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }

    /** Runs the main looper and starts every activity the app asked for, until nothing is left. */
    @SuppressWarnings("unchecked")
    public void follow() {
        // At most 20 rounds, so an app that keeps starting activities cannot hang the test.
        for (int round = 0; round < 20; round++) {
            // Radio and SMS are served after the looper drains, so listeners and sends registered
            // in this round are answered, and their effects run in the next round.
            shadowOf(Looper.getMainLooper()).idle();
            radio();
            sms();
            // Consumes the started-activities queue one intent at a time, in the order the app
            // started them.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Activity top = top();
                // Nothing new to start but the top is finishing: pop it, bring the one below back
                // visible and resumed, and only then stop and destroy the finished one, as a
                // device does.
                if (top != null && top.isFinishing()) {
                    ActivityController<? extends Activity> done = controllerOf(top);
                    stack.remove(done);
                    done.pause();
                    if (top() != null) {
                        top().getWindow().getDecorView().setVisibility(View.VISIBLE);
                        controllerOf(top()).restart().resume();
                    }
                    destroy(done);
                    // Another round follows, since resuming or destroying can start more
                    // activities.
                    continue;
                }
                return;
            }
            // A launcher intent while the app is in the background brings the saved activity back
            // rather than starting a second copy.
            if (background != null && next.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                background.restart().resume();
                background = null;
                continue;
            }
            try {
                // An implicit intent has no component and fails here with a NullPointerException;
                // such intents and unknown classes are printed, and classes that are not
                // activities are ignored.
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                if (Activity.class.isAssignableFrom(cls)) {
                    start((Class<? extends Activity>) cls, next);
                }
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("[host] not started: " + next);
            }
            // Destroys covered activities that finished, for example one that finished as it
            // started the next; counting down from the second-to-last spares the top and keeps
            // indices still to visit valid after a removal.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) destroy(stack.remove(i));
            }
        }
    }

    /** Stops and destroys it and, as the device does, closes the windows (dialogs) it left open. */
    private void destroy(ActivityController<? extends Activity> done) {
        // The controller's destroy leaves the activity's dialogs attached, so they would still
        // appear in windows() unless removed here.
        done.stop().destroy();
        for (View root : windows()) {
            if (ownerOf(root) == done.get()) done.get().getWindowManager().removeViewImmediate(root);
        }
    }

    private static Context ownerOf(View root) {
        Context c = root.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** Runs the main looper for about ms milliseconds of real time, so network threads can answer; the device's
     *  clock moves on with real time, so delayed work (Handler.postDelayed) runs when it is due. */
    public void await(long ms) {
        // moved is the clock time already given to the looper; each pass gives it only the real
        // time since then, so after 20 ms it idles 20 ms and at 45 ms another 25.
        long start = System.currentTimeMillis(), moved = 0;
        while (true) {
            long passed = System.currentTimeMillis() - start;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed - moved));
            moved = passed;
            // The check comes after the idle, so work due at the end still runs; an interrupt ends
            // the wait early.
            if (passed >= ms) return;
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the looper (as await) until done holds or about ms milliseconds have passed; whether it holds. */
    public boolean until(BooleanSupplier done, long ms) {
        // Each step is an await(20), so the wait can overrun ms by about one step; the final check
        // decides the answer, so a timeout gives false.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) await(20);
        return done.getAsBoolean();
    }

    /** What the app and the game's stand-ins print while it runs (still passed on to the console). */
    public static String capture(Runnable run) {
        // Calls can nest: each one saves the outer buffer and stream, and on exit prints its own
        // text into the stream it replaced, so outer captures and the real console also receive
        // it.
        PrintStream console = System.out;
        ByteArrayOutputStream outer = printing, printed = new ByteArrayOutputStream();
        printing = printed;
        System.setOut(new PrintStream(printed, true));
        try {
            run.run();
        } finally {
            System.setOut(console);
            printing = outer;
            console.print(printed);
        }
        return printed.toString();
    }

    /** What is printed while run runs and then the looper runs until the printed text holds mark (at most ms). */
    public String capture(Runnable run, String mark, long ms) {
        return capture(() -> {
            run.run();
            // printing is this capture's buffer while run is inside it, so the mark is searched in
            // everything this call has printed so far.
            until(() -> printing.toString().contains(mark), ms);
        });
    }

    /** A field's value, of owner (its class or a superclass) or, when owner is a Class, that class's static one. */
    public static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field, which reflection reads with a null instance.
            return declared(owner, name).get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Object owner, String name, Object value) {
        try {
            declared(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        // An instance's class and its superclasses are searched in turn; for a Class owner only
        // that class is searched, and the first miss is rethrown.
        for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (owner instanceof Class) throw e;
            }
        }
        // Reached only when no class in the instance's hierarchy declares the name.
        throw new NoSuchFieldException(name);
    }

    /** The SDK adapters' singletons outlive each test's Application in a sandbox: points those sdks at this one. */
    public static void sameApplication(String... sdks) throws ReflectiveOperationException {
        for (String sdk : sdks) {
            // Each name must resolve to a class with a static getInstance(String) and an mApp
            // field somewhere in its hierarchy; otherwise the call throws.
            Object adapter = ThirdSdkReflect.getSDKClass(sdk).getMethod("getInstance", String.class).invoke(null, sdk);
            setField(adapter, "mApp", ZGPlatform.getInstance().getApp());
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Matches by identity and gives null for an activity this Host did not start.
     */
    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) return c;
        }
        return null;
    }

    /** The back key, pressed and released on the window in front (a dialog of the top activity, or the activity). */
    public void back() {
        if (top() != null) {
            // Roots come in attach order, so the last one owned by the top activity (its newest
            // dialog) is the one in front; without one, the activity's own window takes the key.
            View front = top().getWindow().getDecorView();
            for (View root : windows()) {
                if (ownerOf(root) == top()) front = root;
            }
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        follow();
    }

    /** Every root view shown: the activities' windows, dialogs and pop-ups. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            // WindowManagerGlobal and its mViews list are hidden platform internals, reached only
            // through reflection.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                // Only VISIBLE roots count, which leaves out the activities start() hid behind a
                // newer one.
                if (v.getVisibility() == View.VISIBLE) shown.add(v);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last shown view with that id name ("android:button1" for the system's) in any window, or null. */
    public View find(String idName) {
        // "pkg:name" becomes "pkg:id/name" (so "android:button1" becomes "android:id/button1"); a
        // bare name is looked up in the app's package, and an unknown name gives id 0 and so null.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName.replace(":", ":id/"),
                "id", RuntimeEnvironment.getApplication().getPackageName());
        View found = null;
        for (View root : windows()) {
            View v = id == 0 ? null : root.findViewById(id);
            // A later window overrides an earlier one, so a match in the frontmost window wins.
            if (v != null && v.isShown()) found = v;
        }
        return found;
    }

    public void click(String idName) {
        click(idName, -1);
    }

    /** position >= 0: the item at that position of the list or grid with that id. */
    public void click(String idName, int position) {
        View v = find(idName);
        if (v == null) {
            System.out.println("[host] no view " + idName);
        } else if (position >= 0 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // Children are indexed from the first visible position, so an item scrolled out of
            // view gives a null view, but performItemClick still calls the listener with the
            // position and id.
            View item = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        follow();
    }

    /**
     * Only sets the text; it fires no key events and does not call follow().
     */
    public void type(String idName, String text) {
        View v = find(idName);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        } else {
            System.out.println("[host] no text view " + idName);
        }
    }

    /** The device's scanner reads a QR code holding text and answers the activity that asked for a scan. */
    public void scan(String text) {
        // Reading the queued request consumes it; a request with any other action is not answered.
        ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (asked == null || !"com.google.zxing.client.android.SCAN".equals(asked.intent.getAction())) {
            System.out.println("[host] no scan asked");
            return;
        }
        // The answer goes to onActivityResult with the request code of the original request, and
        // carries the text under "SCAN_RESULT".
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        follow();
    }

    /** Switches the device's network off (no active network) or back on. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only on the first call; if the device had no network then, null is saved and
        // switching on leaves it off.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The page in the last shown web view: its address and the last script the app ran in it. */
    public String page() {
        WebView web = web();
        return web == null ? "no page" : shadowOf(web).getLastLoadedUrl() + " js: " + shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The page in the last shown web view calls its JavaScript object: js("ZenGame.action(4, \"hi\", \"cb\")"). */
    public void js(String call) throws ReflectiveOperationException, JSONException {
        WebView web = web();
        // Splits "Name.method(args)": the name before the first dot selects the page object, and
        // the text between the first '(' and the last ')' is parsed as a JSON array, so string
        // arguments need JSON quotes.
        int dot = call.indexOf('.'), open = call.indexOf('(');
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(call.substring(0, dot));
        if (bridge == null) {
            System.out.println("[host] no page object for " + call);
            return;
        }
        JSONArray args = new JSONArray("[" + call.substring(open + 1, call.lastIndexOf(')')) + "]");
        // Every public method with that name and argument count is called; int parameters receive
        // getInt, and all others receive the argument's text.
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(call.substring(dot + 1, open).trim()) || m.getParameterCount() != args.length()) continue;
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = m.getParameterTypes()[i] == int.class ? (Object) args.getInt(i) : args.get(i).toString();
            }
            m.invoke(bridge, values);
        }
        follow();
    }

    private WebView web() {
        WebView web = null;
        // Searches every window in attach order, depth first, so the last shown WebView found is
        // the answer.
        for (View root : windows()) web = lastWeb(root, web);
        return web;
    }

    private static WebView lastWeb(View v, WebView found) {
        // A shown WebView ends the search of its own branch, and a later branch's match replaces
        // an earlier one.
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found = lastWeb(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** Installs another app on the device, with a data directory it has just used (databases/). */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Lives under the app's cache directory, with a databases folder created so the package
        // looks as if it has been used.
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device/" + packageName);
        new File(data, "databases").mkdirs();
        info.applicationInfo.dataDir = data.getPath();
        // Registers the package so that package-manager queries for it find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The user leaves the app and taps the last notification shown; the app's launch intent brings its task back. */
    public void tap() {
        List<Notification> shown = notifications();
        if (shown.isEmpty()) {
            System.out.println("[host] no notification");
            return;
        }
        if (top() != null) {
            // The foreground activity stays in the stack but is paused and stopped, as when the
            // user leaves; follow() resumes it once a launcher intent arrives.
            background = controllerOf(top());
            background.pause().stop();
        }
        try {
            // The notification's content intent is sent; an activity intent lands in the
            // started-activities queue that follow() reads next.
            shown.get(shown.size() - 1).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            System.out.println("[host] notification intent cancelled");
        }
        follow();
    }

    /** The foreground activity, the texts and ids of the views of every window, notifications and toasts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("activity ").append(top() == null ? "none" : top().getClass().getName()).append('\n');
        for (View root : windows()) {
            out.append("window ").append(root.getClass().getSimpleName()).append('\n');
            describe(root, out, "  ");
        }
        for (Notification n : notifications()) {
            out.append("notification ").append(n.tickerText).append(" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\"\n");
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.append("toast ").append(textOf(toast)).append('\n');
        }
        // Both toast records are cleared after listing, so each screen() call reports only the
        // toasts shown since the previous call.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Each scheduled alarm is listed with its trigger time and the short class name of the
            // component its PendingIntent would start.
            out.append("alarm at ").append(new Date(alarm.getTriggerAtMs())).append(" for ")
                    .append(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()).append('\n');
        }
        return out.toString();
    }

    private static String textOf(Toast toast) {
        // A toast with a custom view is described through its texts, joined into one line; a plain
        // text toast is read from ShadowToast's private "text" field, with "" if that read fails.
        if (toast.getView() != null) {
            StringBuilder texts = new StringBuilder();
            describe(toast.getView(), texts, "");
            return texts.toString().trim().replace('\n', ' ');
        }
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static void describe(View v, StringBuilder out, String indent) {
        // A hidden view is skipped with its whole subtree; a visible view without id or text
        // prints nothing, but its children are still walked one level deeper.
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                // Ids with no resource entry name make the lookup throw, so the raw number is
                // printed instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + ((WebView) v).getUrl() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out, indent + "  ");
        }
    }
}
