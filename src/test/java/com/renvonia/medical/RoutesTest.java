/*
 * Checks that the app's route table, the route interfaces under src/main/java and the router's
 * registry list the same paths, and that each route opens its screen. The test builds the table
 * once, scans source files for route interfaces and loads them by reflection, then compares the
 * registry against a fresh call to the private InitialTask.registerRouter. It then logs out and
 * runs the login-only routes, which must each open the login screen first. It logs in by SMS
 * against the shared test backend and replays every route. The registry is a static map shared by
 * the whole run, so the test puts back the entries it clears before it executes any route.
 */
package com.renvonia.medical;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.base.util.router.ContainerRouterApi;
import com.renvonia.medical.consult.chat.ChatActivity;
import com.renvonia.medical.consult.chat.router.ChatRouter;
import com.renvonia.medical.consult.patients.ui.*;
import com.renvonia.medical.consult.router.ConsultRouter;
import com.renvonia.medical.consult.router2.ScanRouter;
import com.renvonia.medical.consult.scan.ui.*;
import com.renvonia.medical.consult.talk.router.TalkRouterApi;
import com.renvonia.medical.consult.talk.ui.TalkActivity;
import com.renvonia.medical.home.media.VideoPlayActivity;
import com.renvonia.medical.home.media.router.VideoPlayRouter;
import com.renvonia.medical.home.tab.TabActivity;
import com.renvonia.medical.home.tab.router.TabRouter;
import com.renvonia.medical.home.template.TemplateActivity;
import com.renvonia.medical.home.template.router.TemplateRouter;
import com.renvonia.medical.mine.set.*;
import com.renvonia.medical.mine.set.router.MineRouter;
import com.renvonia.medical.mine.store.StoreListActivity;
import com.renvonia.medical.mine.store.map.StoreMapActivity;
import com.renvonia.medical.mine.store.router.StoreRouter;
import com.renvonia.medical.service.login.LoginInputPhoneActivity;
import com.renvonia.medical.service.login.router.LoginRouter;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.initial.HttpInitial;
import com.zallara.ff.base.initial.InitialTask;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;

/** Every route the code runs is declared once, registered by InitialTask, and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    /**
     * Shared test backend; its base URL feeds the template, container and video routes, and its
     * SMS login supplies the token.
     */
    static final backend.BackendServer server = backend.TestBackend.get();
    static final String ID = "sykq://app.renvonia.com/";
    /**
     * JSON data passed to both customer-service chat routes.
     */
    static final String CS = "{\"prodCode\":\"medical\",\"scene\":\"consult\"}";
    /**
     * Only the presence of a fourth column is checked (row.length < 4), so this value itself is
     * never read.
     */
    static final boolean LOGIN = true;

    /** route -> declaring interface -> the activity it (or its handler) starts; LOGIN: asks for login first */
    static Object[][] table() throws Exception {
        // The page URL is URL-encoded so that its own "://", "/" and "?" stay inside the url
        // parameter of the outer route.
        String page = URLEncoder.encode(server.baseUrl() + "template/page/oral-check", "UTF-8");
        return new Object[][]{
                {"home/tab?index=0", TabRouter.class, TabActivity.class},
                {"login/login", LoginRouter.class, LoginInputPhoneActivity.class},
                {"template/jump?title=t&url=" + page, TemplateRouter.class, TemplateActivity.class},
                {"media/videoPlay?videoPlayUrl=" + server.baseUrl() + "media/brushing.mp4", VideoPlayRouter.class, VideoPlayActivity.class},
                {"container/open?url=" + page, ContainerRouterApi.class, BizWebViewActivity.class},
                {"mine/set", MineRouter.class, SetActivity.class},
                {"mine/signatureSettings", MineRouter.class, CASetActivity.class, LOGIN},
                {"mine/nearShop", StoreRouter.class, StoreListActivity.class},
                {"store/map?data={}", StoreRouter.class, StoreMapActivity.class},
                {"patients/askMedicine", ConsultRouter.class, AskMedicalActivity.class, LOGIN},
                {"patients/order?data=[]", ConsultRouter.class, DescriptionActivity.class, LOGIN},
                {"patients/takePhone", ScanRouter.class, TakePhotoActivity.class},
                {"patients/localPhone?userId=1", ScanRouter.class, LocalPhotoActivity.class},
                {"patients/albumSelect?videoState=1&maxSelect=9&resultCode=true", ScanRouter.class, AlbumSelectActivity.class},
                {"patients/bigImage?message={}&showSave=true", ScanRouter.class, BigImageActivity.class},
                {"patients/mouthImage", ScanRouter.class, MouthImageActivity.class},
                {"mine/mouthCheck", ScanRouter.class, ScanRecordActivity.class, LOGIN},
                {"chat/openbox?inquiryNo=N1", TalkRouterApi.class, TalkActivity.class, LOGIN},
                {"online/service?data=" + CS, ChatRouter.class, ChatActivity.class},
                {"online/medical?data=" + CS, ChatRouter.class, ChatActivity.class},
        };
    }

    /**
     * Drops the query, e.g. "home/tab?index=0" becomes "home/tab", which is the form the Path
     * annotations and the registry keys use.
     */
    static String path(Object[] row) {
        return ((String) row[0]).replaceAll("\\?.*", "");
    }

    /**
     * A lambda cannot assign a local variable, so the one-element array carries the intent out of
     * the wait condition; the intent from the successful check is the one returned.
     */
    static Intent next(ShadowActivity host) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = host.getNextStartedActivity()) != null);
        return started[0];
    }

    static void assertOpens(Object[] row, Intent started) {
        // The path is the failure message, so a mismatch names the route; the started component
        // must be exactly the class in the table's third column.
        assertEquals(path(row), ((Class<?>) row[2]).getName(), started.getComponent().getClassName());
        // the manifest declares the screen
        assertNotNull(path(row), started.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0));
    }

    /**
     * A single test, because each check relies on the registry, login state and host activity left
     * by the one before it.
     */
    @Test
    public void everyRouteIsDeclaredOnceRegisteredAndOpens() throws Exception {
        Object[][] table = table();
        Set<String> routes = Arrays.stream(table).map(r -> "sykq://" + path(r)).collect(Collectors.toSet());
        // A smaller set than table would mean the table lists the same path twice.
        assertEquals(table.length, routes.size());
        // every route interface in the code, each path declared once, each by the interface the table names
        List<String> declared = new ArrayList<>();
        Map<String, Class<?>> by = new HashMap<>();
        // Walks source files relative to the working directory and keeps only those whose text
        // contains the RouterScheme annotation.
        for (Path file : Files.walk(Paths.get("src/main/java")).filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
            if (!new String(Files.readAllBytes(file), "UTF-8").contains("@RouterScheme(")) continue;
            // Turns a file path into a class name, e.g. "src/main/java/a/b/XRouter.java" becomes
            // "a.b.XRouter".
            Class<?> index = Class.forName(file.toString().replaceAll(".*src/main/java/|\\.java$", "").replace('/', '.'));
            // getMethods returns public methods, inherited ones included, so paths declared on a
            // super-interface are counted for this interface too.
            for (Method m : index.getMethods()) {
                if (m.getAnnotation(com.renvonia.common.router.annotation.Path.class) == null) continue;
                declared.add("sykq://" + m.getAnnotation(com.renvonia.common.router.annotation.Path.class).value());
                by.put(declared.get(declared.size() - 1), index);
            }
        }
        // Set equality in both directions: no route in the code is missing from the table, and no
        // table route is undeclared.
        assertEquals(routes, new HashSet<>(declared));
        // The sets are already equal, so a longer list can only come from a path that appears on
        // two methods.
        assertEquals("a path declared twice", routes.size(), declared.size());
        // by keeps the last interface found for each path; after the duplicate check, that is the
        // only interface declaring it.
        for (Object[] row : table) assertEquals(path(row), row[1], by.get("sykq://" + path(row)));
        // the app's start registered them, and InitialTask's registration is exactly these
        Map<String, ?> index = ReflectionHelpers.getStaticField(Router.class, "routes");
        assertTrue(index.keySet().containsAll(routes));
        // The registry is snapshotted and cleared so that only what registerRouter adds is
        // compared, then restored because the routes executed below resolve through this same
        // static map.
        Map<String, Object> saved = new HashMap<>(index);
        index.clear();
        ReflectionHelpers.callInstanceMethod(new InitialTask(), "registerRouter");
        // Exact equality: registerRouter registers every table route and nothing else.
        assertEquals(routes, new HashSet<>(index.keySet()));
        ((Map<String, Object>) index).putAll(saved);

        new HttpInitial().initHttp();   // the customer-service handler asks the server (main-thread init after consent)
        LoginService session = MisManager.getService(LoginService.class);
        // Starts from a logged-out state so that every row marked LOGIN must ask for login.
        if (session.isLoggedIn()) session.onLogout();
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        ShadowActivity host = shadowOf(page);
        // logged out, a login-only route asks for login first; logged in by SMS, the first one goes on and opens
        List<Object[]> loginOnly = new ArrayList<>();
        List<Intent> asked = new ArrayList<>();
        for (Object[] row : table) {
            // Rows without the LOGIN column are skipped here.
            if (row.length < 4) continue;
            Router.execute(page, ID + row[0]);
            asked.add(next(host));
            loginOnly.add(row);
            // Each login-only route, while logged out, starts the login screen instead of its own.
            assertEquals(path(row), LoginInputPhoneActivity.class.getName(), asked.get(asked.size() - 1).getComponent().getClassName());
        }
        // millis % 90000000 lies in 0..89999999, so the suffix is 10000000..99999999 and the
        // number always has 11 digits, e.g. 1234 gives "13710001234".
        String cell = "137" + (10000000 + System.currentTimeMillis() % 90000000);
        session.onLogin(backend.TestBackend.smsLogin(server, cell).getString("token"), cell);
        // Only the first login request gets an OK result, so only the first login-only row should
        // go on to its screen.
        host.receiveResult(asked.get(0), Activity.RESULT_OK, null);
        assertOpens(loginOnly.get(0), next(host));
        // logged in, every route opens its screen or runs its handler
        for (Object[] row : table) {
            Router.execute(page, ID + row[0]);
            assertOpens(row, next(host));
        }
        // After the queued main-thread work runs, nothing more may be started: the login requests
        // that got no result open nothing late, and no route started twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getNextStartedActivity());
    }
}
