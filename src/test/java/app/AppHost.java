package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Deque;
import java.util.List;

/**
 * The start command's host (README "Start"), not a test: runs the app under Robolectric from its
 * manifest (the Application, then the launcher activity, or the activity that takes -Dlink=...),
 * with the backend stand-in on 127.0.0.1 (surefire's properties point the app at it). It follows
 * the activities that the app starts; for each screen it reaches it writes target/screens/NN.png
 * and prints the visible texts and the toasts shown. -Dtaps=a,b,... are the user's steps, in order:
 * a text clicks the (enabled) view showing it; hint=text types into the input with that hint ({sms}:
 * the code that the backend stand-in last sent to a phone number typed before); @x,y touches that
 * point of the written screen; wifi=SSID puts the phone on that network. A runtime permission
 * request shows as the system's prompt, answered by the taps 允许 / 拒绝. -Dlocation=lat,lng and
 * -Dwifi=SSID give the device's location fix and network. The services that the app starts run as
 * the system runs them. Intents that no activity or service of the app takes are printed as handed
 * to the system; the run ends when the app's last activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")   // a phone's screen
public class AppHost {

    @Test
    public void start() throws Exception {
        backend.TestBackend.get();
        File[] old = new File(SCREENS).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();   // this start's screens only
        }
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!taps.isEmpty() && taps.peekLast().matches("@[\\d.]+") && tap.trim().matches("[\\d.]+")) {
                taps.add(taps.pollLast() + "," + tap.trim());   // @x,y
            } else if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        device();
        open(intent);
        for (int screen = 1; ; screen++) {
            if (!follow()) {
                System.out.println("[host] the app closed");
                return;
            }
            Activity current = STACK.peek().get();
            show(current, screen);
            if (taps.isEmpty()) {
                return;
            }
            String text = taps.poll();
            ShadowActivity.PermissionsRequest request = pending(current);
            if (request != null && (text.equals(ALLOW) || text.equals(DENY))) {
                System.out.println("[host] tap \"" + text + "\" (system permission prompt)");
                answer(current, request, text.equals(ALLOW));
                continue;
            }
            if (text.startsWith("wifi=")) {
                System.out.println("[host] the phone joins Wi-Fi \"" + text.substring(5) + "\"");
                wifi(text.substring(5));
                continue;
            }
            if (text.startsWith("@")) {
                String[] point = text.substring(1).split("\\s*[,x]\\s*");
                touch(current, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                continue;
            }
            if (text.contains("=")) {
                type(current, text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1));
                continue;
            }
            View view = find(current, text);
            if (view == null) {
                System.out.println("[host] no view shows \"" + text + "\"");
                return;
            }
            if (!view.isEnabled()) {
                System.out.println("[host] \"" + text + "\" is disabled: the tap does nothing");
                continue;
            }
            System.out.println("[host] tap \"" + text + "\"");
            view.performClick();
        }
    }

    /** The texts typed so far, the last first: {sms} reads the SMS inbox of the last phone number among them. */
    static final Deque<String> TYPED = new ArrayDeque<>();

    /** Types the text into the visible input whose hint contains the given words, topmost window first. */
    static void type(Activity activity, String hint, String text) {
        if (text.contains("{sms}")) {
            String code = null;
            for (String typed : TYPED) {
                code = code != null ? code : backend.TestBackend.get().smsCode(typed);
            }
            text = text.replace("{sms}", String.valueOf(code));
        }
        List<View> roots = roots(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            EditText input = input(roots.get(i), hint);
            if (input != null) {
                System.out.println("[host] type \"" + text + "\" into \"" + input.getHint() + "\""
                        + (input.isEnabled() ? "" : ": it is disabled, nothing is typed"));
                if (input.isEnabled()) {
                    input.requestFocus();
                    input.setText(text);
                    input.setSelection(input.length());
                    TYPED.push(text);
                }
                return;
            }
        }
        System.out.println("[host] no input asks for \"" + hint + "\"");
    }

    private static EditText input(View view, String hint) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null
                && ((EditText) view).getHint().toString().contains(hint)) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Touches the point of the written screen (down, then up) on the topmost window there, as a
     * finger would; a disabled view under the finger takes no tap.
     */
    static void touch(Activity activity, float x, float y) {
        List<View> roots = roots(activity);
        View decor = activity.getWindow().getDecorView();
        View root = roots.get(roots.size() - 1);
        for (int i = roots.size() - 1; i >= 0; i--) {
            PointF at = origin(decor, roots.get(i));
            if (x >= at.x && y >= at.y && x < at.x + roots.get(i).getWidth() && y < at.y + roots.get(i).getHeight()) {
                root = roots.get(i);
                break;
            }
        }
        PointF at = origin(decor, root);
        x -= at.x;
        y -= at.y;
        View target = under(root, x, y, null);
        String name = target == null ? "nothing" : target.getClass().getSimpleName() + (target.getId() > 0
                ? " " + activity.getResources().getResourceEntryName(target.getId()) : "");
        if (target != null && !target.isEnabled()) {
            System.out.println("[host] touch " + name + ": it is disabled, the tap does nothing");
            return;
        }
        System.out.println("[host] touch " + name);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Where the window's root stands on the written screen: centred over the activity's window. */
    static PointF origin(View decor, View root) {
        return new PointF((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
    }

    /** The innermost clickable view shown at the point (in the view's own coordinates), else the one given. */
    private static View under(View view, float x, float y, View found) {
        if (!view.isShown() || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return found;
        }
        found = view.isClickable() || view.isLongClickable() ? view : found;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View inner = under(child, x + group.getScrollX() - child.getLeft() - child.getTranslationX(),
                        y + group.getScrollY() - child.getTop() - child.getTranslationY(), null);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return found;
    }

    /** The device's state that -Dlocation=lat,lng and -Dwifi=SSID set. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        String[] location = System.getProperty("location", "").split(",");
        if (location.length == 2) {
            ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
            locations.setLocationEnabled(true);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location fix = new Location(provider);
                fix.setLatitude(Double.parseDouble(location[0].trim()));
                fix.setLongitude(Double.parseDouble(location[1].trim()));
                fix.setAccuracy(20);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                locations.setProviderEnabled(provider, true);
                locations.setLastKnownLocation(provider, fix);
                FIXES.add(fix);
            }
        }
        if (!System.getProperty("wifi", "").isEmpty()) {
            wifi(System.getProperty("wifi"));
        }
    }

    /** The location fixes that -Dlocation gives, and the listeners that have had them. */
    static final List<Location> FIXES = new ArrayList<>();
    static final Set<Object> LOCATED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Gives the fix to the location listeners that asked for one since the last time. */
    static void locate() {
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        for (Location fix : FIXES) {
            List<LocationListener> listeners = locations.getLocationUpdateListeners(fix.getProvider());
            if (!LOCATED.containsAll(listeners)) {
                fix.setTime(System.currentTimeMillis());
                locations.simulateLocation(new Location(fix));
                LOCATED.addAll(listeners);
            }
        }
    }

    /** Puts the phone on the Wi-Fi network, with the system's broadcasts. */
    static void wifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build());
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
    }

    static final String SCREENS = "target/screens";

    /** The system's permission prompt: its two buttons. */
    static final String ALLOW = "允许";
    static final String DENY = "拒绝";
    static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The permission request the activity made and the user has not answered yet, or null. */
    static ShadowActivity.PermissionsRequest pending(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return ANSWERED.contains(request) ? null : request;
    }

    /** Answers the system's permission prompt as the user chose. */
    static void answer(Activity activity, ShadowActivity.PermissionsRequest request, boolean allow) {
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        ANSWERED.add(request);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The activities started and not finished, the one on screen first. */
    static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<>();

    /** Starts the activity that the intent resolves to, as the system would, over the one on screen. */
    static void open(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity takes " + intent);
            }
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        System.out.println("[host] start " + intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!STACK.isEmpty()) {
                STACK.peek().pause();
            }
            STACK.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run (main looper, its clock, the background threads); opens what it starts, says
     * what it hands to the system and goes back to the activity below one that finishes. False when
     * the app's last activity has finished.
     */
    static boolean follow() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            locate();
            Intent next = shadowOf(app).getNextStartedActivity();
            ResolveInfo info = next == null || next.getComponent() != null ? null
                    : app.getPackageManager().resolveActivity(next, 0);
            if (next != null && (next.getComponent() != null
                    || info != null && info.activityInfo.packageName.equals(app.getPackageName()))) {
                open(next);
                round = 0;
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {   // that one is the prompt
                System.out.println("[host] to the system: " + next.toUri(0));
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                run(service);
                round = 0;
            }
            boolean back = false;
            List<ActivityController<? extends Activity>> stack = new ArrayList<>(STACK);
            for (int i = 0; i < stack.size(); i++) {
                ActivityController<? extends Activity> controller = stack.get(i);
                Activity finished = controller.get();
                if (finished.isFinishing()) {
                    back |= controller == STACK.peek();
                    STACK.remove(controller);
                    controller.pause().stop().destroy();
                    try { // to the activity below, if it started this one for a result
                        shadowOf(stack.get(i + 1).get()).receiveResult(finished.getIntent(),
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity, or the last one
                    }
                }
            }
            if (STACK.isEmpty()) {
                return false;
            }
            if (back) {
                System.out.println("[host] back to " + STACK.peek().get().getClass().getName());
                STACK.peek().resume();
                round = 0;
            }
        }
        return true;
    }

    /**
     * Runs the app's service that the intent starts as the system would: created, given its start
     * command, its work let finish; one that stops itself is destroyed.
     */
    static void run(Intent intent) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !info.serviceInfo.packageName.equals(app.getPackageName())) {
            System.out.println("[host] to the system: " + intent.toUri(0));
            return;
        }
        System.out.println("[host] service " + info.serviceInfo.name);
        ServiceController<? extends Service> service;
        try {
            service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int wait = 0; wait < 400 && !shadowOf(service.get()).isStoppedBySelf(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
    }

    /** Writes the screen (the activity's window and the dialogs over it) and prints its texts. */
    static void show(Activity activity, int screen) throws IOException {
        List<View> roots = roots(activity);
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            canvas.save();
            PointF at = origin(decor, root);
            canvas.translate(at.x, at.y);
            root.draw(canvas);
            canvas.restore();
        }
        List<String> texts = texts(activity);
        File dir = new File(SCREENS);
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.PermissionsRequest request = pending(activity);
        if (request != null) {
            texts.add("[system permission prompt " + Arrays.toString(request.requestedPermissions) + ": " + ALLOW + " / " + DENY + "]");
        }
        System.out.println("[host] screen " + file + " " + texts);
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (Toast toast : toasts.subList(Math.min(TOASTS[0], toasts.size()), toasts.size())) {
            List<String> words = new ArrayList<>();
            if (toast.getView() != null) {
                collect(toast.getView(), words);
            }
            System.out.println("[host] toast " + (words.isEmpty() ? "(no text)" : words));
        }
        TOASTS[0] = toasts.size();
    }

    /** How many toasts have been printed. */
    static final int[] TOASTS = {0};

    /** The view showing the text, topmost window first; its clickable self or parent. */
    static View find(Activity activity, String text) {
        List<View> roots = roots(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the activity's windows show. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The activity's windows (its own and its dialogs'), bottom first. */
    static List<View> roots(Activity activity) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> roots = new ArrayList<>();
        for (View root : views) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity || root == activity.getWindow().peekDecorView()) {
                roots.add(root);
            }
        }
        return roots;
    }
}
