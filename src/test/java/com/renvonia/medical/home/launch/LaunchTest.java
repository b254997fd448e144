/*
 * One Robolectric test walks the whole launch, relying on the manifest's application having run
 * its startup task (there is no setUp). Consent is given in the dialog, config sync is awaited,
 * the first-run animated logo shows while back is ignored, and the tab page opens at index 0
 * between 6 and 6.7 s of fake time. The second half depends on state the first half leaves:
 * consent stored and this version already seen. That is why a deep link through SchemeActivity
 * shows the static logo with no dialog and leaves its URL in the cache for the tab page. dialog()
 * and idle() are small helpers over the fragment manager and the main looper's fake clock.
 */
package com.renvonia.medical.home.launch;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.home.launch.keys.LaunchKeys;
import com.renvonia.medical.home.tab.TabActivity;
import com.renvonia.medical.service.R;
import com.renvonia.medical.service.app.config.ConfigService;
import com.zallara.ff.base.BaseApplication;
import com.zallara.ff.base.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch: privacy consent, init, logo, home route; a deep link through SchemeActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the dialog of the first DialogFragment that has one, or null; the test uses null to
     * show that no consent prompt appeared.
     */
    static Dialog dialog(LaunchActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    static void idle(long ms) {
        // Moves the main looper's fake clock forward by ms and runs the tasks that fall due;
        // idle(0) runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void consentThenLogoThenHomeAndDeepLink() throws Exception {
        assertTrue(app instanceof BaseApplication);   // the manifest's application ran InitialTask
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> dialog(launch) != null);
        dialog(launch).findViewById(R.id.dialog_btn_right).performClick();   // 同意 (its text is hidden in the source)
        // Agreeing stores true in the device cache under the consent key.
        assertEquals(Boolean.TRUE, CacheManager.deviceInfoCache.get("cache_key_agree_privacy_policy", Boolean.class));
        waitFor(() -> MisManager.getService(ConfigService.class).getCustomerServicePhones() != null);   // config synced

        idle(0);
        ImageView logo = launch.findViewById(R.id.iv_launch_logo);
        // Idles on each poll so the main-thread work that sets the logo runs while waiting.
        waitFor(() -> { idle(0); return logo.getDrawable() instanceof GifDrawable; });   // first start of this version
        // Returning true means the back key was consumed; the activity stays open during the logo.
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(launch.isFinishing());
        // No page is started after 6000 ms but one is after another 700 ms, so the switch to home
        // falls in between.
        idle(6000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(700);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("index", -1));
        // Shortly after starting home, the launch page finishes itself.
        idle(60);
        assertTrue(launch.isFinishing());

        // A deep link: SchemeActivity hands it to LaunchActivity, which leaves it for the tab page.
        String url = "sykq://app.renvonia.com/mine/set";
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // SchemeActivity forwards the link and finishes straight away.
        assertTrue(scheme.isFinishing());
        Intent enter = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(url, enter.getDataString());
        // The link is forwarded with the data URI unchanged and flagged as a notification click;
        // the tab flag is recorded so it can be compared at the end.
        assertTrue(enter.getBooleanExtra(LaunchKeys.NOTIFICATION_CLICK_EXTRA, false));
        boolean openTab = enter.getBooleanExtra(LaunchKeys.NEED_OPEN_TAB_EXTRA, false);
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class, enter).setup().get();
        ImageView logo2 = again.findViewById(R.id.iv_launch_logo);
        waitFor(() -> { idle(0); return logo2.getDrawable() != null; });
        assertFalse(logo2.getDrawable() instanceof GifDrawable);   // same version: the static logo, 2 s
        assertNull(dialog(again));   // consent is kept
        // 2100 ms covers the static logo's 2 s display.
        idle(2100);
        // The deep link is left in httpCache under "tabOpenUrl" for the tab page to open.
        assertEquals(url, CacheManager.httpCache.get("tabOpenUrl", String.class));
        assertTrue(again.isFinishing());
        Intent tab = shadowOf(app).getNextStartedActivity();
        // A TabActivity is started exactly when NEED_OPEN_TAB_EXTRA was true.
        assertEquals(openTab, tab != null && TabActivity.class.getName().equals(tab.getComponent().getClassName()));
    }
}
