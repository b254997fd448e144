/*
 * Drives the tab host's web tab and mine tab under Robolectric against the test backend, reading
 * on-screen text and the intents that taps start. The shared server, session and start helpers are
 * statically imported from TabHostTest, and setUp prepares them before each test. Assertions that
 * depend on network answers use waitFor. Work already posted to the main thread is run by idling
 * its looper.
 */
package com.renvonia.medical.home.tab;

import static backend.TestBackend.waitFor;

import static com.renvonia.medical.home.tab.TabHostTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.fragment.WebTabFragment;
import com.syvilor.common.toolbar.InToolBar;
import com.zallara.ff.base.cache.CacheManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The web tab and the mine tab in the tab host, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final Im im = new Im();

    @Before
    public void setUp() throws Exception {
        init(im);
    }

    /**
     * Casts the view to TextView, so the id must name a text view in the activity's current
     * layout.
     */
    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent from the application shadow, which removes it from the queue.
     * It then strips the server base URL from the intent's "url" extra, so base +
     * "page/mine/activity" reads as "page/mine/activity".
     */
    String opened() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("url").replace(server.baseUrl(), "");
    }

    @Test
    public void webTabShowsItsTitleBarAndPage() throws Exception {
        FragmentActivity tab = start("home/tab?index=3");
        // the served tabs may still be on their way; a popup dialog may come first
        waitFor(() -> tab.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebTabFragment));
        // The waitFor above guarantees a match, so findFirst().get() cannot come back empty here.
        WebTabFragment web = (WebTabFragment) tab.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebTabFragment).findFirst().get();
        assertFalse(web.isHidden());
        assertEquals("百科", ((InToolBar) web.getView().findViewById(R.id.itb_web_tab_title_bar)).getTitleView().getText().toString());
        // The web view must have loaded the absolute address built from the backend's base URL.
        assertEquals(server.baseUrl() + "page/wiki", shadowOf(web.getWebView().getView()).getLastLoadedUrl());
    }

    @Test
    public void mineTabFollowsLoginAndOpensItsEntries() throws Exception {
        // Logs in before the activity exists, so its first setup already sees a session.
        session().onLogin(backend.TestBackend.smsLogin(server, "13800138001").getString("token"), "13800138001");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class,
                new Intent(app, TabActivity.class).putExtra("index", 4)).setup();
        TabActivity tab = controller.get();
        // logged in: the user's detail goes to IM, masked phone, counts, unpaid orders, banner, menus
        waitFor(() -> text(tab, R.id.tv_mine_tab_my_integral_value).equals("100") && im.calls.toString().contains("user "));
        // Two texts joined by a space are checked in one assertion: the masked phone and the
        // coupon count.
        assertEquals("138****8001 2", text(tab, R.id.tv_mine_tab_account) + " " + text(tab, R.id.tv_mine_tab_my_coupon_value));
        assertTrue(im.calls.contains("user " + CacheManager.accountCache.get("user_id") + " 13800138001"));
        ViewGroup orders = tab.findViewById(R.id.gv_mine_tab_orders);
        // The first order cell's badge shows the unpaid order count.
        assertEquals("1", ((TextView) orders.getChildAt(0).findViewById(R.id.mbv_mine_mine_order_item_count)).getText().toString());
        tab.findViewById(R.id.iv_mine_ad).performClick();
        assertEquals("page/mine/activity", opened());
        RecyclerView menus = tab.findViewById(R.id.rv_mine_tab_menu);
        waitFor(() -> menus.getChildCount() == 2);
        assertEquals("我的服务", ((TextView) menus.getChildAt(0).findViewById(R.id.tv_mine_service)).getText().toString());
        ((RecyclerView) menus.getChildAt(0).findViewById(R.id.rv_mine_menu_item)).getChildAt(0).performClick();
        assertEquals("page/mine/oral-exam", opened());

        // logout zeroes the counts; "点击登录" opens login; logging in shows the user again on return
        session().onLogout();
        // Idling runs the callbacks that logout posted before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录 0 0", text(tab, R.id.tv_mine_tab_account) + " " + text(tab, R.id.tv_mine_tab_my_coupon_value) + " " + text(tab, R.id.tv_mine_tab_my_integral_value));
        assertTrue(im.calls.containsAll(java.util.List.of("imOut", "ryOut")));
        tab.findViewById(R.id.tv_mine_tab_account).performClick();
        assertEquals("com.renvonia.medical.service.login.LoginInputPhoneActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logging in while paused and then resuming must bring the user's details back once the
        // tab resumes.
        controller.pause();
        session().onLogin(backend.TestBackend.smsLogin(server, "13800138001").getString("token"), "13800138001");
        controller.resume();
        waitFor(() -> text(tab, R.id.tv_mine_tab_my_integral_value).equals("100"));
        assertEquals("138****8001", text(tab, R.id.tv_mine_tab_account));
    }
}
