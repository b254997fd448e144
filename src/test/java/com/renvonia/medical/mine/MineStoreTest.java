/*
 * Opens the mine module's store list and patient image screens under Robolectric, with the test
 * backend answering their requests. A test starts from a route: Router.execute starts an intent,
 * and route() checks its target class and builds that activity. The test then reads views, clicks
 * rows and inspects the intents the clicks start. Location comes from a simulated GPS fix, and
 * paging and filtering come from synthetic touch events and item clicks.
 */
package com.renvonia.medical.mine;

import static backend.TestBackend.waitFor;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.mine.set.BigImageActivity;
import com.renvonia.medical.mine.set.ImageActivity;
import com.renvonia.medical.mine.store.StoreListActivity;
import com.renvonia.medical.mine.store.map.StoreMapActivity;
import com.renvonia.medical.service.app.config.ConfigService;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Mine: nearby stores and a patient's images. */
@RunWith(RobolectricTestRunner.class)
public class MineStoreTest {
    /**
     * A single backend instance is shared by every test in the class.
     */
    static final backend.BackendServer server = backend.TestBackend.get();
    final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() throws Exception {
        // The space-separated names choose which exported service and router registrations the
        // backend setup loads for these tests.
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis service.app.export.Mis "
                + "service.login.export.Router mine.store.export.Router service.app.export.SyncConfig");
        // Robolectric's null proxies return default values for every call, so screens that reach
        // these services get no behaviour from them.
        MisManager.register(ImLoginService.class, ReflectionHelpers.createNullProxy(ImLoginService.class));
        MisManager.register(UserInfoSetter.class, ReflectionHelpers.createNullProxy(UserInfoSetter.class));
        // Blocks until the synced config arrives; until then the phone getter returns null.
        waitFor(() -> MisManager.getService(ConfigService.class).getCustomerServicePhones() != null);
    }


    /** The route run from a screen; the activity it starts, set up. */
    static <T extends Activity> T route(Activity from, String route, Class<T> type) {
        Router.execute(from, route);
        // The intent is read from the starting activity's shadow, so this works only when the
        // route starts from that activity. A wrong target class fails before anything is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void nearbyStores() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // With the network provider off, the location must come from the GPS fix simulated below.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2773);   // at the first store
        here.setLongitude(120.1637);
        // The simulated fix is the position the store page measures its distances from.
        shadowOf(lm).simulateLocation(here);

        FragmentActivity launch = Robolectric.setupActivity(FragmentActivity.class);
        StoreListActivity page = route(launch, RouteUrl.builderForRoute("mine/nearShop").toString(), StoreListActivity.class);
        ListView list = page.findViewById(R.id.lv_store_list_stores);
        // Expects four stores plus two extra rows in the adapter; one of those rows is the header
        // checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 2);
        // Runs main-thread tasks that fall due within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 20000-pixel-tall layout turns every row into a child view, so getChildAt reaches each
        // store; child 0 is the header image.
        list.layout(0, 0, 320, 20000);
        assertEquals(1, list.getHeaderViewsCount());   // the header picture, loaded from the backend
        waitFor(() -> ((ImageView) list.getChildAt(0)).getDrawable() != null);
        View first = list.getChildAt(1);
        assertEquals("仁沃口腔（西湖文化广场店）", ((TextView) first.findViewById(R.id.tv_store_list_item_store_name)).getText().toString());
        // Distance shows one decimal in km, and the fix sits on the first store, so it reads 0.0.
        // For the next store, 7.5 km south and 4.6 km east, sqrt(7.5² + 4.6²) = sqrt(77.41) ≈
        // 8.80, which gives 8.8.
        assertEquals("距您当前位置 0.0 km", ((TextView) first.findViewById(R.id.tv_store_list_distance)).getText().toString());
        // Binjiang: 7.5 km south, 4.6 km east
        assertEquals("距您当前位置 8.8 km", ((TextView) list.getChildAt(2).findViewById(R.id.tv_store_list_distance)).getText().toString());

        first.findViewById(R.id.item_store_list_item_store_telephone).performClick();
        // The page itself starts the dial intent, so the intent is read from the page's shadow.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the store's number; nothing is called.
        assertEquals("tel:057187152001", dial.getDataString());

        first.findViewById(R.id.item_store_list_item_store_address).performClick();
        // Idling lets posted work run first. The map intent is then read from the application's
        // shadow rather than the page's.
        shadowOf(Looper.getMainLooper()).idle();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());
        // Building the map activity from that intent shows that the intent carries the store's
        // name and address.
        StoreMapActivity mapPage = Robolectric.buildActivity(StoreMapActivity.class, map).setup().get();
        assertEquals("仁沃口腔（西湖文化广场店）", ((TextView) mapPage.findViewById(R.id.tv_store_map_name)).getText().toString());
        assertEquals("浙江省杭州市下城区中山北路 580 号 2 楼", ((TextView) mapPage.findViewById(R.id.tv_store_map_address)).getText().toString());

        TextView footer = page.findViewById(R.id.tv_footer_view);
        assertTrue(footer.getText().toString().contains("周一至周日 09:00-18:00"));
        // The footer click shows the phone list as a dialog fragment; idling lets the fragment
        // transaction commit before the search below.
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.zallara.ff.base.page.dialog.CommonBottomListDialog phones = null;
        // If several dialogs of this type are present, the last one in the list is kept.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zallara.ff.base.page.dialog.CommonBottomListDialog) phones = (com.zallara.ff.base.page.dialog.CommonBottomListDialog) f;
        }
        ListView phoneList = phones.getDialog().findViewById(R.id.list_view);
        assertEquals(2, phoneList.getAdapter().getCount());
        // Position 1 is the second number in the dialog; clicking it starts a dial intent from the
        // page.
        phoneList.performItemClick(null, 1, 1);
        assertEquals("tel:01000000000", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void patientImages() throws Exception {
        // Logs in before the activity starts, so its first requests carry the session.
        backend.TestBackend.login(server, "13800138401");   // a patient's images are shown to a logged-in user
        // The three extras pick the patient and clinic; the name also makes up the title checked
        // below.
        Intent intent = new Intent(app, ImageActivity.class).putExtra("patientId", 1).putExtra("clinicId", 1).putExtra("patientName", "张三");
        ImageActivity page = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals("张三的影像", page.getTitle().toString());
        ListView images = page.findViewById(R.id.lv_image), categories = page.findViewById(R.id.lv_image_select);
        waitFor(() -> images.getCount() == 2 && categories.getCount() == 4);   // two visits a page; all + three kinds

        // drag up at the list's end: the next page is added
        View pull = page.findViewById(R.id.pull_refresh_image);
        // A down event at y=300 followed by a move to y=100 is a 200-pixel upward drag. At the
        // list's end the pull layout takes it as a request for the next page, and the image count
        // grows from 2 to 4.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        waitFor(() -> images.getCount() == 4);

        page.findViewById(R.id.layout_image_select).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Position 3 picks the third kind after "all"; the selector hides and the list reloads
        // with only that kind.
        categories.performItemClick(null, 3, 3);
        assertEquals("CT", ((TextView) page.findViewById(R.id.tv_image_category)).getText().toString());
        assertEquals(View.GONE, categories.getVisibility());
        waitFor(() -> images.getCount() == 2);
        // Each item is a TimeImageResult for one visit, holding that visit's image details.
        com.renvonia.medical.mine.set.data.model.TimeImageResult visit = (com.renvonia.medical.mine.set.data.model.TimeImageResult) images.getItemAtPosition(0);
        assertEquals("2024-03-05 1 CT", visit.appointmentTime + " " + visit.imageDetails.size() + " " + visit.imageDetails.get(0).categoryName);

        // full screen, opened as consult's DescriptionModel does: URL-encoded {imgList, index} in "message"
        Router.addRouterIndex(BigImageRoute.class);
        // The JSON is URL-encoded so it survives as a single query parameter value.
        String message = java.net.URLEncoder.encode("{\"index\":1,\"imgList\":[{\"categoryName\":\"口内照\"},"
                + "{\"categoryName\":\"CT\"},{\"categoryName\":\"全景片\"}]}", "UTF-8");
        BigImageActivity big = route(page, RouteUrl.builderForRoute("patients/bigImage").putString("message", message)
                .putBoolean("showSave", false).toString(), BigImageActivity.class);
        androidx.viewpager.widget.ViewPager pager = big.findViewById(R.id.image_view_page);
        TextView title = big.findViewById(R.id.tv_diy_title), count = big.findViewById(R.id.tv_diy_right);
        // Index 1 selects the second of three images. The pager sits at item 1, the title is that
        // image's category "CT", and the counter shows index + 1 over the list size, 2/3.
        assertEquals("1 CT 2/3", pager.getCurrentItem() + " " + title.getText() + " " + count.getText());
        pager.setCurrentItem(2);   // a swipe to the next picture
        // Moving to item 2 updates both views, to "全景片" and 3/3.
        assertEquals("全景片 3/3", title.getText() + " " + count.getText());
    }

    /** consult's route to the full-screen pager (consult is not built yet). */
    @com.renvonia.common.router.annotation.RouterScheme("sykq")
    @com.renvonia.common.router.annotation.RouterHost("app.clinic.example")
    interface BigImageRoute {
        @com.renvonia.common.router.annotation.Activity(BigImageActivity.class)
        @com.renvonia.common.router.annotation.Path("patients/bigImage")
        void openBigImage(@com.renvonia.common.router.annotation.Param("message") String message,
                          @com.renvonia.common.router.annotation.Param("showSave") boolean showSave);
    }
}
