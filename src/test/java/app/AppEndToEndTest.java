/*
 * Walks one user path end to end under Robolectric: launch, privacy consent, the home tabs, SMS
 * login from the Mine tab, then a routed consult page. AppHost supplies the activity stack, runs
 * the app between steps and finds views by their shown text, and the shared TestBackend supplies
 * the SMS code. closeScreens empties the stack after the test so that no activities carry over
 * into another one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;
import com.renvonia.medical.consult.talk.service.TalkServiceImpl;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.router.RouteUrl;
import com.renvonia.medical.service.R;
import com.renvonia.medical.base.view.input.CommonInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** From the manifest to a consult screen, as a user goes, through the start host's steps. */
@RunWith(RobolectricTestRunner.class)
public class AppEndToEndTest {
    /**
     * Loaded with the class, so the backend exists before the test body starts.
     */
    static final backend.BackendServer server = backend.TestBackend.get();

    @Test
    public void launchConsentHomeMineSmsLoginAndAConsultScreen() throws Exception {
        assertEquals("com.zallara.ff.base.BaseApplication", RuntimeEnvironment.getApplication().getClass().getName());
        // The stack is static and shared with AppHost, so it is cleared here to start empty.
        AppHost.STACK.clear();
        // InitialTask.shoot() at start registered the services; the init after consent has not run yet
        assertTrue(MisManager.getService(ImLoginService.class) instanceof TalkServiceImpl);
        // Services are registered at start, but the chat manager stays null until consent runs the
        // later init, which is checked again once the home page is up.
        assertNull(ChatManagerHolder.sChatManager);
        AppHost.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        AppHost.follow();
        List<View> windows = AppHost.roots(AppHost.STACK.peek().get());
        // The last root is the topmost window, which is the consent dialog over the launch page.
        windows.get(windows.size() - 1).findViewById(R.id.dialog_btn_right).performClick();   // 同意 (its text is hidden in the source)
        AppHost.follow();
        // Consent is persisted under this key in the device info cache.
        assertTrue(CacheManager.deviceInfoCache.get("cache_key_agree_privacy_policy", Boolean.class));

        Activity home = AppHost.STACK.peek().get();
        assertNotNull(ChatManagerHolder.sChatManager);
        assertEquals("TabActivity", home.getClass().getSimpleName());
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "商城", "我的")));
        assertTrue("the home templates show", modules(home.getWindow().getDecorView()) > 0);

        tap("我的");
        tap("点击登录");
        Activity phonePage = AppHost.STACK.peek().get();
        ((CommonInputView) phonePage.findViewById(R.id.input_login_input_phone_phone)).setInputText("13900139000");
        tap("获取验证码");
        Activity codePage = AppHost.STACK.peek().get();
        ((CommonInputView) codePage.findViewById(R.id.input_login_input_code_code)).setInputText(server.smsCode("13900139000"));
        View tick = codePage.findViewById(R.id.cb_login_input_code_agreement);
        // A down and up pair at (1,1) ticks the agreement box through its touch handling rather
        // than through performClick.
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        tap("登录");
        // After login both login pages have finished, so the top of the stack is the same home
        // activity again.
        assertEquals(home, AppHost.STACK.peek().get());
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("139****9000"));

        // Router.execute starts the page through an intent; the follow call after it opens that
        // page so it becomes the top of the stack.
        Router.execute(home, RouteUrl.builderForRoute("patients/order").toString());
        AppHost.follow();
        assertEquals("DescriptionActivity", AppHost.STACK.peek().get().getClass().getSimpleName());
    }

    @After
    public void closeScreens() {
        while (!AppHost.STACK.isEmpty()) {
            AppHost.STACK.pop().pause().stop().destroy();
        }
    }

    /** The items that the lists in the view show. */
    private static int modules(View view) {
        // A shown AdapterView adds its item count, and its children are then summed as well, so
        // nested lists count on top of their parents.
        int count = view instanceof AdapterView && view.isShown() ? ((AdapterView<?>) view).getCount() : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += modules(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Taps the view showing the text on the screen on top, lets the app run; the activity tapped. */
    private static Activity tap(String text) throws InterruptedException {
        // Follows first, so that a page the previous step opened is on top before it is searched.
        AppHost.follow();
        Activity top = AppHost.STACK.peek().get();
        View view = AppHost.find(top, text);
        assertTrue(text + " not in " + AppHost.texts(top), view != null);
        view.performClick();
        AppHost.follow();
        return top;
    }
}
