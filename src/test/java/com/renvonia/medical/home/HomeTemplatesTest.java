/*
 * Robolectric tests of the template pages. setUp initializes the app context, lifecycle tracking
 * and caches, creates the generated AutoBowArrow registrars by class name, then sets up HTTP, the
 * router, components and the template and talk modules, and logs out so pages show guest content.
 * texts() and find() walk a view tree depth-first: find collects views of a type and texts
 * collects the strings of shown TextViews, and the assertions match against these. The tests cover
 * the home tab (banner, grids, video auto-play, reload after login, pull to refresh), the template
 * jump page, and the video route picking its player by the kind of URL.
 */
package com.renvonia.medical.home;

import static backend.TestBackend.waitFor;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.home.media.*;
import com.renvonia.medical.home.tab.TabActivity;
import com.renvonia.medical.home.tab.base.BaseTabFragment;
import com.renvonia.medical.home.template.TemplateActivity;
import com.renvonia.medical.home.template.init.TemplateInit;
import com.renvonia.medical.home.template.template.banner.view.BannerView;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;

/** The template tab (home, mall) and template/jump page from the stand-in's templates; the video page and auto-play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTemplatesTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final backend.BackendServer server = backend.TestBackend.get();

    @Before
    public void setUp() throws Exception {
        // The context, lifecycle and cache singletons are set up before any registrar or page that
        // uses them.
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        // Each token becomes a class name, e.g. "home.tab.export.Router" gives
        // com.renvonia.medical.home.tab.export.RouterAutoBowArrow. A missing class throws
        // ClassNotFoundException and newInstance needs a public no-arg constructor; either failure
        // stops setUp.
        for (String arrow : ("service.login.export.Mis service.user.export.Mis service.app.export.Mis service.update.export.Mis "
                + "marketing.popup.export.Mis home.tab.export.Router home.template.export.Router home.media.router.Router").split(" ")) {
            ((IAutoBowArrow) Class.forName("com.renvonia.medical." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        new HttpInitial().initHttp();
        new RouterInitial().initRouter();
        new AppComponentInitial().shoot();
        new TemplateInit().shoot();
        new com.renvonia.medical.consult.talk.TalkInitApp().shoot();
        // Starts as a guest, which the home assertions count on (the gift grid, no member
        // product).
        MisManager.getService(LoginService.class).onLogout();
    }


    /**
     * isShown() is false when the view or any ancestor is not visible, so text in hidden rows or
     * collapsed parts is left out.
     */
    static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        for (View one : find(v, TextView.class)) if (one.isShown()) all.add(((TextView) one).getText().toString());
        return all;
    }

    /**
     * Pre-order walk: v itself comes first if it matches, then each child's matches in child
     * order. A row LinearLayout holding two TextViews gives [tv1, tv2], and a non-ViewGroup with
     * no match gives an empty list.
     */
    static <T> List<T> find(View v, Class<T> type) {
        List<T> all = new ArrayList<>();
        if (type.isInstance(v)) all.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return all;
    }

    @Test
    public void homeTabRendersItsTemplatesOpensItemsAndReloadsAfterLogin() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Sets a known music volume so the test can later show that the video leaves the system
        // stream alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Router.execute(app, "sykq://app.renvonia.com/home/tab?index=0");
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<Fragment> tabs = new ArrayList<>(tab.getSupportFragmentManager().getFragments());
        // Only tab fragments are kept, in manager order; index 0 is the home tab and index 1 the
        // mall tab.
        tabs.removeIf(f -> !(f instanceof BaseTabFragment));
        View home = tabs.get(0).getView();
        ListView list = home.findViewById(R.id.lv_template_tab_container);
        waitFor(() -> texts(list).contains("超声波洁牙"));
        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_home_tab_title)).getText().toString());
        // The page response is cached under its full URL, and the cached string holds the
        // "modules" key.
        assertTrue(CacheManager.httpCache.get(server.baseUrl() + "template/page/home", String.class).contains("modules"));
        BannerView banner = find(list, BannerView.class).get(0);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Child 1 of the banner holds one indicator view per page, so the home page has two banner
        // pages.
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        int page = pager.getCurrentItem();
        // Five seconds of fake time is enough for exactly one auto-advance: the item moves from
        // page to page + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page + 1, pager.getCurrentItem());
        List<GridView> grids = find(list, GridView.class);
        assertEquals(2, grids.size()); // the guest's gift picture, then four entries in four columns
        assertEquals(4, grids.get(1).getNumColumns());
        JzVideoView video = find(list, JzVideoView.class).get(0);
        assertEquals(server.baseUrl() + "media/brushing.mp4", video.jzDataSource.getCurrentUrl().toString());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // the video mutes its player alone
        assertTrue(texts(list).containsAll(Arrays.asList("成人口腔检查套餐", "限时特惠", "可预约", "¥99", "¥198", "热销", "¥128")));
        // VideoAutoPlay: scrolling stops with the video fully in view -> it starts
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Jzvd.STATE_PREPARING, video.state);

        ((View) list.findViewById(R.id.tv_product_style_1_item_name).getParent().getParent()).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());
        // TemplateActivity gets the item's target page as the "url" extra.
        assertEquals(server.baseUrl() + "template/page/oral-check", opened.getStringExtra("url"));

        // login marks the page stale; shown again it reloads: the member's product, no guest gift
        String cell = "13900139001";
        MisManager.getService(LoginService.class).onLogin(backend.TestBackend.smsLogin(server, cell).getString("token"), cell);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after login the list still shows guest content; the reload waits until the tab is
        // shown again.
        assertFalse(texts(list).contains("会员专享：全家口腔年卡"));
        com.google.android.material.tabs.TabLayout host = tab.findViewById(R.id.layout_tab_tab);
        // Switching to the mall tab hides home; selecting home again below is what triggers its
        // reload.
        host.getTabAt(1).select();
        waitFor(() -> texts(tabs.get(1).getView()).containsAll(Arrays.asList("电动牙刷", "新品", "¥199", "冲牙器")));
        host.getTabAt(0).select();
        waitFor(() -> texts(list).contains("会员专享：全家口腔年卡"));
        // Only one grid remains, because the guest gift grid is gone for a member.
        assertEquals(1, find(list, GridView.class).size());

        // logout, then pull to refresh: the guest's page again, and the spinner stops
        MisManager.getService(LoginService.class).onLogout();
        PullRefreshLayout refresh = home.findViewById(R.id.layout_template_tab_refresh);
        // After the logout above, the refresh must bring back the guest layout with two grids.
        refresh.autoRefresh();
        waitFor(() -> !texts(list).contains("会员专享：全家口腔年卡"));
        assertEquals(2, find(list, GridView.class).size());
        // The spinner must stop once the reload has finished.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void templateJumpRouteRendersThePageAndOpensItsItems() throws Exception {
        String url = server.baseUrl() + "template/page/oral-check";
        // The title parameter is percent-encoded UTF-8 and the page URL is URL-encoded, so both
        // survive as single query values.
        Router.execute(app, "sykq://app.example/template/jump?title=%E5%8F%A3%E8%85%94%E6%A3%80%E6%9F%A5&url=" + URLEncoder.encode(url, "UTF-8"));
        TemplateActivity page = Robolectric.buildActivity(TemplateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.lv_template_container);
        waitFor(() -> texts(list).contains("全景片检查"));
        // The title sits outside the list, so the whole decor view is searched for it.
        assertTrue(texts(page.getWindow().getDecorView()).contains("口腔检查"));
        assertTrue(texts(list).containsAll(Arrays.asList("基础口腔检查", "¥49", "¥98", "限时特惠", "¥89", "可预约")));
        // Clicks the second cell of the first grid; its target page and title arrive as intent
        // extras.
        find(list, GridView.class).get(0).getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(server.baseUrl() + "template/page/cleaning", opened.getStringExtra("url"));
        assertEquals("洁牙护理", opened.getStringExtra("title"));

        PullRefreshLayout refresh = page.findViewById(R.id.layout_template_refresh);
        refresh.autoRefresh();
        // The refresh has to finish, and the content must still be there afterwards.
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(texts(list).contains("全景片检查"));
    }

    @Test
    public void videoPlayRoutePlaysHttpInJzvdOrALocalFileInVideoView() throws Exception {
        String url = server.baseUrl() + "media/brushing.mp4";
        VideoPlayActivity page = openVideo(url);
        JzVideoView player = page.findViewById(R.id.jz_video_view);
        // An http URL goes to the JzVideoView, which starts preparing, while the plain VideoView
        // is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.video_view).getVisibility());
        assertEquals(url, player.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        File local = new File(app.getCacheDir(), "scan_1.mp4");
        // Writes a small file in the cache directory so the local path exists.
        Files.write(local.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        page = openVideo(local.getPath());
        VideoView view = page.findViewById(R.id.video_view);
        // A filesystem path selects the plain VideoView, with the JzVideoView hidden; the shadow
        // reports the URI set and the started state.
        assertEquals(View.GONE, page.findViewById(R.id.jz_video_view).getVisibility());
        assertEquals(local.getPath(), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    private VideoPlayActivity openVideo(String videoPlayUrl) {
        // The URL is appended without encoding, so it must not contain characters that would break
        // the query.
        Router.execute(app, "sykq://app.clinic.example/media/videoPlay?videoPlayUrl=" + videoPlayUrl);
        return Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
