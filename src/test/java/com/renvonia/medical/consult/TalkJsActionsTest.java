/*
 * Drives the consult web page's JS bridge under Robolectric. setUp runs the app's post-consent
 * initialisers, opens a web-view activity and keeps the JS interface it registered. ask posts an
 * action the way the page does, from a separate thread. answer then waits for the callback script
 * the bridge evaluates, unwraps it and requires code 0. Tests that need a user call login first to
 * get a fresh token and user id from the shared test backend. The last test checks the generated
 * per-module inject lists against the dispatcher's action map, so each listed action has a
 * matching handler.
 */
package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.dialog.TalkEvaluationDialog;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.web.init.WebLibInit;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.*;

import app.web.HandlerFactory;
import io.rong.calllib.*;
import web.js.bridge.core.inject.*;

/** The consult JS actions answering the page; every listed JS action registered at start. */
@RunWith(RobolectricTestRunner.class)
public class TalkJsActionsTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    final android.app.Application app = RuntimeEnvironment.getApplication();
    BizWebViewActivity page;
    ShadowWebView web;
    WebJsInterface js;
    String userId, token;

    /**
     * The initialisers run before the activity is built because the page registers its JS
     * interface while being set up. Idling the main looper lets posted setup work finish before
     * the interface is looked up by name.
     */
    @Before
    public void setUp() throws Exception {
        // what the app runs after consent for the web page and the chat manager (InitialTask.onMainThread)
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new AppComponentInitial().shoot();
        new WebLibInit().shoot();
        new HttpInitial().initHttp();
        new com.renvonia.medical.consult.talk.TalkInitApp().shoot();
        page = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = shadowOf(page.getWebView().getView());
        js = (WebJsInterface) web.getJavascriptInterface(LfWebViewFragment.JS_INTERFACE_NAME);
    }

    void login() throws Exception {
        // "137" plus an eight-digit value between 10000000 and 99999999 taken from nanoTime, so
        // each login is likely a new user; for example a remainder of 5 gives 13710000005.
        String cell = "137" + (10000000 + System.nanoTime() % 90000000);
        JSONObject login = backend.TestBackend.login(server, cell);
        token = login.getString("token");
        userId = login.getString("userId");
    }

    /**
     * Unwraps the "data" object from a raw backend reply.
     */
    static JSONObject data(String answer) {
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /** As the page's WinClient.postMessage on the JavaBridge thread; the callback id is the action. */
    void ask(String action, String params) throws InterruptedException {
        // Single quotes become double quotes so tests can write JSON literals without escaping.
        // The action doubles as the callback id, which is what lets answer match the evaluated
        // script by its prefix. The join is bounded at 5 s, and idling afterwards runs whatever
        // the bridge posted to the main thread.
        Thread bridge = new Thread(() -> js.postMessage("tools", action, params.replace('\'', '"'), action));
        bridge.start();
        bridge.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the page's callback action({"code":0,"data":…}), once it ran. */
    JSONObject answer(String action) throws InterruptedException {
        // The bridge answers by evaluating a script such as queryUnRead({"code":0,"data":{...}});
        // the substring drops the "queryUnRead(" prefix and the closing parenthesis.
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(action + "("));
        String script = web.getLastEvaluatedJavascript();
        // Cleared so a later answer for the same action cannot match this stale script.
        ReflectionHelpers.setField(web, "lastEvaluatedJavascript", null);
        JSONObject all = JSON.parseObject(script.substring(action.length() + 1, script.length() - 1));
        assertEquals(script, 0, all.getIntValue("code"));
        return all.getJSONObject("data");
    }

    /**
     * Writes a real 8x8 PNG into the cache directory, giving the picker and upload actions an
     * actual file to work on.
     */
    File png(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void queryUnReadAnswersTheImUnreadCount() throws Exception {
        login();
        ImLoginService im = MisManager.getService(ImLoginService.class);
        // Logged out of IM first, so the first answer must be 0.
        im.loginOutImServer();
        ask("queryUnRead", "{}");
        assertEquals(0, answer("queryUnRead").getIntValue("count"));   // not logged in to IM
        String group = "G" + System.nanoTime();
        // A fresh group receives two messages before the IM login, so both count as unread once
        // the user is logged in.
        backend.ImRoutes.of(server).join(group, userId);
        backend.ImRoutes.of(server).post(group, "D1001", 1, "您好", null);
        backend.ImRoutes.of(server).post(group, "D1001", 1, "请描述症状", null);
        im.loginImServer();   // as the mine tab does on login
        // Polls until the login has finished and the local count has caught up, so the page's
        // answer is compared against a settled value.
        waitFor(() -> im.isLoginIm() && im.queryUnReadMessageCount() == 2);
        ask("queryUnRead", "{}");
        assertEquals(2, answer("queryUnRead").getIntValue("count"));
        im.loginOutImServer();
    }

    @Test
    public void pickPhotosAnswersThePickedPaths() throws Exception {
        // Clears static picker state that an earlier test in the same JVM may have left behind.
        // Without this, the listener check or the activity launch could see leftovers.
        PictureSelectionConfig.listener = null;
        ReflectionHelpers.setStaticField(com.luck.picture.lib.tools.DoubleUtils.class, "lastClickTime", 0L);
        ask("pickPhotos", "{'maxSelect':2}");
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum);
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            LocalMedia media = new LocalMedia();
            media.setPath(png(name).getPath());
            media.setRealPath(media.getPath());
            picked.add(media);
        }
        // Calls the listener the action installed, as the picker does on confirm. The answer must
        // list the paths in the order they were picked, with resultCode 0.
        PictureSelectionConfig.listener.onResult(picked);
        JSONObject answer = answer("pickPhotos");
        assertEquals(Arrays.asList(picked.get(0).getPath(), picked.get(1).getPath()), answer.getJSONArray("photos").toJavaList(String.class));
        assertEquals(0, answer.getIntValue("resultCode"));
    }

    @Test
    public void uploadImageFilesAnswersTheStoredKeys() throws Exception {
        login();
        ask("uploadImageFiles", "{'files':['" + png("c.png").getPath() + "','" + png("d.png").getPath() + "']}");
        JSONObject answer = answer("uploadImageFiles");
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("resultCode"));
        List<String> keys = answer.getJSONArray("keys").toJavaList(String.class);
        assertEquals(2, keys.size());
        // Each returned key must start with the prefix the backend issues with an upload token for
        // this same user.
        String prefix = data(backend.TestBackend.call(server, token, "user/familyalbum/acquireToken?tokenType=UPLOAD", null)).getString("keyPrefix");
        for (String key : keys) assertTrue(key, key.startsWith(prefix));
    }

    @Test
    public void videoConsultCallsTheDoctor() throws Exception {
        ask("videoConsult", "{'userId':'D1001'}");
        assertEquals(0, answer("videoConsult").getIntValue("resultCode"));
        RongCallSession call = RongCallClient.getInstance().getCallSession();
        assertNotNull(call);
        assertEquals("D1001 VIDEO", call.getTargetId() + " " + call.getMediaType());
        // Advancing the clock by the call timeout lets the unanswered call ring out, after which
        // no session remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RongCallClient.CALL_TIMEOUT_MS));   // rings out
        assertNull(RongCallClient.getInstance().getCallSession());
    }

    @Test
    public void showEvaluationDialogShowsTheInquirysDoctor() throws Exception {
        login();
        // An inquiry is created on the backend so the dialog has a real inquiry number to load its
        // doctor from. The name is filled in asynchronously, hence the wait.
        String inquiryNo = data(backend.TestBackend.call(server, token, "inquiry/operate/init", "{\"illnessDesc\":\"左下后牙夜间疼痛三天，冷热刺激加重\",\"inquiryType\":\"ONLINE_INQUIRY\",\"images\":[]}")).getString("inquiryNo");
        ask("showEvaluationDialog", "{'inquiryNo':'" + inquiryNo + "','ratingCount':5}");
        assertEquals(0, answer("showEvaluationDialog").getIntValue("resultCode"));
        TalkEvaluationDialog dialog = (TalkEvaluationDialog) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TalkEvaluationDialog).findFirst().get();
        TextView name = dialog.getView().findViewById(R.id.evaluation_tv_name);
        waitFor(() -> "王明".contentEquals(name.getText()));
    }

    @Test
    public void everyListedActionIsRegisteredInThePageAfterStart() throws Exception {
        assertTrue(app instanceof com.zallara.ff.base.BaseApplication);   // the manifest's application ran InitialTask
        // Reads the dispatcher's private action map, whose keys are module and action joined with
        // no separator.
        Map<String, ?> registered = ReflectionHelpers.getField(ReflectionHelpers.getField(js, "dispatcher"), "actionMap");
        int listed = 0;
        for (String module : "libff libservice moduleconsult modulemarketing modulemine".split(" ")) {
            // Each module's generated provider is loaded by class name built from the module
            // suffix.
            JsInjectProvider list = (JsInjectProvider) Class.forName("com.syvilor.common.web.autoInject.Web$$Container$$JsInject$$" + module).newInstance();
            for (JsInject inject : list.provideJsInject()) {
                listed++;
                com.syvilor.common.web.dispatch.bean.ActionBean bean = (com.syvilor.common.web.dispatch.bean.ActionBean) registered.get(inject.getModule() + inject.getAction());
                assertNotNull(inject.getModule() + "." + inject.getAction(), bean);
                assertEquals(inject.getHandler().getName(), bean.getHandler());
                // The handler factory must build an instance of the listed handler class from the
                // registered bean.
                assertTrue(bean.getHandler(), inject.getHandler().isInstance(HandlerFactory.getInstance().createHandler(bean)));
            }
        }
        // Every listed entry was found, so equal sizes mean two things. No two listed entries
        // collapsed into one key, and nothing unlisted was registered.
        assertEquals(listed, registered.size());   // no two entries share a key
    }
}
