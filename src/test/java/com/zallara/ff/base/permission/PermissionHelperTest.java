/*
 * Robolectric tests that run permission requests from start to finish through the see-through
 * PermissionActivity pages the code under test starts. The first test covers a location request
 * that is denied, then granted on the settings page, and a camera request that shows its rationale
 * first. The second covers a calendar reminder insert, read back from the shadow content resolver,
 * and a WebView screenshot decoded from base64. The shared helpers drain the main looper, open the
 * page an activity started last, and find or click dialog views by their text across a page's
 * DialogFragments.
 */
package com.zallara.ff.base.permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.*;

import com.syvilor.common.permissions.PermissionActivity;
import com.syvilor.common.permissions.R;
import com.tencent.smtt.sdk.WebView;
import com.zallara.ff.base.f.b.ReminderEventBean;
import com.zallara.ff.base.f.c.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so dialogs shown and callbacks posted by the code
     * under test have landed before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the see-through permission page the activity started last. */
    private static Activity nextPermissionPage(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one start.
        // The class check fails the test if anything other than PermissionActivity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume, so the page's own lifecycle code runs before it
        // is returned.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /** Views of the page's dialogs whose text holds the given text. */
    private static ArrayList<View> find(FragmentActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to DialogFragment, so a plain fragment in the manager would
            // make this throw ClassCastException.
            View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
            // Collects the views whose text contains the given text, so a longer message that
            // holds it is found too.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }

    private static void click(FragmentActivity activity, String text) {
        ArrayList<View> found = find(activity, text);
        // Keeps only exact matches, so a dialog message that merely contains a button label is not
        // clicked. Every found view must be a TextView for this cast to hold.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        // The text doubles as the failure message, and exactly one matching view must remain.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        idle();
    }

    @Test
    public void locationAfterDeniedPermissionIsGrantedInSettings() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.2);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        List<Location> got = new ArrayList<>();
        // Each delivered location is added to got, which stays empty until the request succeeds.
        LocationHelper.getInstance(page).requestLocation(got::add);

        // the user denies the system dialog: the settings dialog names what is missing
        nextPermissionPage(page).onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        // The dialog text must include the location permission's display name from the permissions
        // library's strings.
        assertFalse(find(page, app.getString(R.string.permission_name_location)).isEmpty());
        // Presses the button labelled "去设置", which starts the settings page for a result.
        click(page, "去设置");

        // granted on the settings page, back in the app the request runs again and locates
        Activity settings = nextPermissionPage(page);
        // The grants are made before the result comes back, so the check that follows the return
        // finds them held.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Delivers the settings page's result against the intent it started, which is what sets
        // the retry going.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(got.isEmpty());
        // The retry is not synchronous: nothing arrives until the looper is advanced by a second,
        // so the rerun is posted with a delay of at most that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(31.2, got.get(0).getLatitude(), 0);
        // Returning from settings leaves the requesting page alive.
        assertFalse(page.isFinishing());

        // denied before: the rationale dialog comes first, and "重新允许" asks the system again
        FragmentActivity camera = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a rationale due for CAMERA, the helper shows its own dialog before the system one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Even with a null second argument, the request must end up including CAMERA.
        PermissionHelper.getInstance().requestPermissions(camera, null);
        idle();
        click(camera, "重新允许");
        assertTrue(Arrays.asList(shadowOf(nextPermissionPage(camera)).getLastRequestedPermission().requestedPermissions).contains(CAMERA));
    }

    @Test
    public void calendarEventAndScreenshot() throws Exception {
        // a reminder from a web page: one hour long, 15 minutes' warning, into the first calendar
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.android.calendar/calendars"), new BaseCursor() {
            @Override public int getCount() { return 1; }
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 3; }
            @Override public void close() { }
        });
        ReminderEventBean bean = new ReminderEventBean();
        bean.title = "复诊";
        // startDate is in milliseconds: 1,000,000 plus one hour (3,600,000) gives the expected
        // DTEND of 4,600,000.
        bean.startDate = 1_000_000L;
        // The interval is in seconds: 900 / 60 gives the 15-minute reminder checked below.
        bean.intervalTimes = Arrays.asList(900L);
        assertTrue(CalendarHelper.addEvent(app, bean));
        // Insert statements come in order: the event first, then its reminder.
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        ContentValues event = rows.get(0).getContentValues();
        assertEquals(3, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals(4_600_000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertEquals(15L, (long) rows.get(1).getContentValues().getAsLong(CalendarContract.Reminders.MINUTES));

        // the page's screenshot comes back as base64
        WebView web = new WebView(app);
        // Lays the view out at 100×200 so the capture has a size to scale.
        web.layout(0, 0, 100, 200);
        AtomicReference<String> shot = new AtomicReference<>();
        ScreenshotHelper.captureBase64Async(web, null, new ScreenshotHelper.ScreenshotCallback() {
            @Override public void onSuccess(String jsonResult) { shot.set(jsonResult); }
            @Override public void onFail() { shot.set("fail"); }
        });
        // The capture finishes off the main thread, so this polls up to 500 times, 10 ms apart
        // (about 5 s). Each pass drains the looper so a posted callback can run.
        for (int i = 0; i < 500 && shot.get() == null; i++, Thread.sleep(10)) idle();
        // On success the callback's string is the base64 of a JPEG, decoded directly here.
        byte[] jpeg = Base64.decode(shot.get(), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(70, image.getWidth()); // scaled by the default 0.7
        assertEquals(140, image.getHeight());
    }
}
