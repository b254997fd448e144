package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * and prints the visible texts. -Dtaps=a,b,... clicks the views with those texts, in order; a
 * runtime permission request shows as the system's prompt, answered by the taps 允许 / 拒绝.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        open(intent);
        for (int screen = 1; ; screen++) {
            follow();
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
            View view = find(current, text);
            if (view == null) {
                System.out.println("[host] no view shows \"" + text + "\"");
                return;
            }
            System.out.println("[host] tap \"" + text + "\"");
            view.performClick();
        }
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
     * Lets the app run (main looper, its clock, the background threads); opens what it starts and
     * goes back to the activity below one that finishes.
     */
    static void follow() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && (next.getComponent() != null
                    || app.getPackageManager().resolveActivity(next, 0) != null)) {
                open(next);
                round = 0;
            }
            boolean back = false;
            List<ActivityController<? extends Activity>> stack = new ArrayList<>(STACK);
            for (int i = 0; i < stack.size() - 1; i++) {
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
                        // started with startActivity
                    }
                }
            }
            if (back) {
                System.out.println("[host] back to " + STACK.peek().get().getClass().getName());
                STACK.peek().resume();
                round = 0;
            }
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
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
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
    }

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
        if (!view.isShown()) {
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
