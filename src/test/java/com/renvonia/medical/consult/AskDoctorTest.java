package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.patients.ui.*;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.router.scheme.SchemeManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** Issue 8 jobs 1-3: revisit prescription, picture-and-text consult, their media; logged in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    static {
        System.setProperty("renvonia.upload.url", backend.ConsultRoutes.uploadUrl(server));
    }
    final Application app = RuntimeEnvironment.getApplication();
    /** Bodies the stand-in got, by path; uploads are sent with an unknown token while refuseUploads is set. */
    final Map<String, JSONObject> got = new HashMap<>();
    boolean refuseUploads;
    Activity launch;

    /** step 8's chat room route, which the returned jumpUrl names. */
    @RouterScheme("sykq")
    @RouterHost("app.renvonia.com")
    interface ChatRoute {
        @com.renvonia.common.router.annotation.Activity(FragmentActivity.class)
        @Path("chat/openbox")
        void openBox(@Param("inquiryNo") String inquiryNo);
    }

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new HttpInitial().initHttp();
        AppComponent.getComponent().setSchemeConfig(null);
        ReflectionHelpers.setStaticField(SchemeManager.class, "instance", null);
        new RouterInitial().initRouter();
        for (String arrow : ("service.login.export.Mis service.user.export.Mis service.code.export.Mis service.app.export.Mis "
                + "service.login.export.Router home.media.router.Router consult.patients.export.Router consult.scan.export.Router "
                + "consult.scan.export.Mis service.app.export.SyncConfig").split(" ")) {
            ((IAutoBowArrow) Class.forName("com.renvonia.medical." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        new AppComponentInitial().shoot();
        MisManager.register(ImLoginService.class, ReflectionHelpers.createNullProxy(ImLoginService.class));
        MisManager.register(UserInfoSetter.class, ReflectionHelpers.createNullProxy(UserInfoSetter.class));
        Router.addRouterIndex(ChatRoute.class);
        Map<String, backend.BackendServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        for (String path : new String[]{"/inquiry/operate/init", backend.ConsultRoutes.UPLOAD_PATH}) {
            backend.BackendServer.Handler real = routes.get(path);
            if (real instanceof Spy) real = ((Spy) real).real;
            routes.put(path, new Spy(real, path));
        }
        LoginService session = MisManager.getService(LoginService.class);
        session.onLogout();
        String cell = "13800008888";
        String sms = JSONObject.parseObject(call("sms/sendSms?smsType=login&cell=" + cell)).getJSONObject("data").getString("smsToken");
        session.onLogin(JSONObject.parseObject(call("user/operate/login?cell=" + cell + "&smsCode=" + server.smsCode(cell)
                + "&smsToken=" + sms)).getJSONObject("data").getString("token"), cell);
        launch = Robolectric.setupActivity(FragmentActivity.class);
    }

    class Spy implements backend.BackendServer.Handler {
        final backend.BackendServer.Handler real;
        final String path;
        Spy(backend.BackendServer.Handler real, String path) { this.real = real; this.path = path; }
        @Override public String handle(backend.BackendServer.Request request) throws Exception {
            // a token the stand-in does not know, as after a server restart
            if (path.startsWith("/upload") && refuseUploads) request.body = request.body.replace("standin-ak:", "revoked:");
            if (request.json != null) got.put(path, request.json);
            return real.handle(request);
        }
    }

    static String call(String path) throws Exception {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + path).build()).execute().body().string();
    }

    <T extends Activity> T open(String route, Class<T> type) {
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // past the click throttle
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <F extends Fragment> F shown(FragmentActivity page, Class<F> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.renvonia.medical.base.R.id.toast_text)).getText().toString();
    }

    static RecyclerView grid(Activity page) {
        RecyclerView grid = page.findViewById(R.id.rv_desc_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** Opens the picker sheet from the grid's add tile, taps entry `item`, and hands back files as PictureSelector does. */
    File[] pick(FragmentActivity page, int item, String... names) throws Exception {
        View add = page.findViewById(R.id.iv_desc_select_pic);
        RecyclerView grid = grid(page);
        if (grid.getVisibility() == View.VISIBLE) add = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_desc_media_picture);
        PictureSelectionConfig.listener = null;
        click(add);
        ListView entries = shown(page, CommonBottomListDialog.class).getDialog().findViewById(com.renvonia.medical.base.R.id.list_view);
        entries.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        List<LocalMedia> result = new ArrayList<>();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(app.getCacheDir(), names[i]);
            Files.write(files[i].toPath(), ("media " + names[i]).getBytes());
            LocalMedia media = new LocalMedia();
            media.setPath(files[i].getPath());
            media.setRealPath(files[i].getPath());
            media.setMimeType(names[i].endsWith(".mp4") ? "video/mp4" : "image/png");
            result.add(media);
        }
        if (names.length > 0) PictureSelectionConfig.listener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    /** The upload overlay of grid row i: "" when done, else the percent or the retry text shown. */
    static String overlay(Activity page, int i) {
        View row = grid(page).getChildAt(i);
        if (row.findViewById(R.id.rl_upload_loading).getVisibility() != View.VISIBLE) return "";
        TextView retry = row.findViewById(R.id.tv_upload_retry);
        return retry.getVisibility() == View.VISIBLE ? "retry" : ((TextView) row.findViewById(R.id.tv_desc_progress)).getText().toString();
    }

    void submit(Activity page, String desc) {
        ((EditText) page.findViewById(R.id.et_desc_pursue)).setText(desc);
        click(page.findViewById(R.id.tv_desc_next));
    }

    /** The chat room route run with the new inquiry's number. */
    String chatOpened(Activity page) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).peekNextStartedActivity() != null ? shadowOf(app).getNextStartedActivity() : shadowOf(page).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getStringExtra("inquiryNo");
    }

    @Test
    public void revisitPrescription() throws Exception {
        AskMedicalActivity declined = open("patients/askMedicine", AskMedicalActivity.class);
        click(shown(declined, AskAgreeDialogFragment.class).getDialog().findViewById(R.id.linear_cancel));
        assertTrue(declined.isFinishing());

        AskMedicalActivity page = open("patients/askMedicine", AskMedicalActivity.class);
        click(shown(page, AskAgreeDialogFragment.class).getDialog().findViewById(R.id.tv_confirm));
        assertFalse(page.isFinishing());
        assertNull(shown(page, AskAgreeDialogFragment.class));
        RecyclerView diseases = page.findViewById(R.id.rv_disease);
        waitFor(() -> diseases.getAdapter().getItemCount() == 4);

        click(page.findViewById(R.id.tv_edit_disease));
        Dialog sheet = shown(page, DiseaseFragment.class).getDialog();
        RecyclerView questions = sheet.findViewById(R.id.disease_recycler_view);
        questions.measure(0, 0);
        questions.layout(0, 0, 1080, 4000);
        ((RadioButton) questions.getChildAt(0).findViewById(R.id.rb_disease_one)).setChecked(true);   // 有过敏史
        click(sheet.findViewById(R.id.tv_confirm));
        diseases.measure(0, 0);
        diseases.layout(0, 0, 1080, 2000);
        assertEquals("有过敏史", ((TextView) diseases.getChildAt(0).findViewById(R.id.tv_disease_item)).getText().toString());

        pick(page, 1, "report.png");   // 上传图片
        waitFor(() -> "".equals(overlay(page, 0)));
        submit(page, "牙龈反复出血一个多月了");
        assertNotNull(chatOpened(page));
        JSONObject sent = got.get("/inquiry/operate/init");
        assertEquals("REVISIT_PRESCRIBE 有过敏史|无既往病史|肝肾功能正常|非妊娠哺乳期 1",
                sent.getString("inquiryType") + " " + sent.getString("pastHistory") + " " + sent.getJSONArray("images").size());
    }

    @Test
    public void pictureAndTextConsult() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        submit(page, "右下后牙冷热刺激疼痛三天");
        assertNotNull(chatOpened(page));
        JSONObject sent = got.get("/inquiry/operate/init");
        assertEquals("ONLINE_INQUIRY  0", sent.getString("inquiryType") + " " + sent.getString("pastHistory") + " " + sent.getJSONArray("images").size());
    }

    @Test
    public void mediaUploadThenOpenFullScreen() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        pick(page, 1, "a.png", "b.png");
        pick(page, 2, "clip.mp4");   // 上传视频: goes first
        waitFor(() -> "".equals(overlay(page, 0) + overlay(page, 1) + overlay(page, 2)));
        assertEquals(4, grid(page).getChildCount());   // video, two pictures, the add tile
        assertEquals(View.GONE, page.findViewById(R.id.group_desc_media).getVisibility());
        waitFor(() -> ((ImageView) grid(page).getChildAt(1).findViewById(R.id.iv_desc_media_picture)).getDrawable() != null);

        click(grid(page).getChildAt(2).findViewById(R.id.iv_desc_media_picture));
        Intent big = shadowOf(app).getNextStartedActivity();
        assertEquals(com.renvonia.medical.mine.set.BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(java.net.URLDecoder.decode(big.getStringExtra("message"), "UTF-8").contains("\"index\":1"));
        click(grid(page).getChildAt(0).findViewById(R.id.iv_desc_media_picture));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertTrue(video.getStringExtra("videoUrl").endsWith("clip.mp4"));
    }

    @Test
    public void rulesDescriptionLengthNineMediaOneVideoAttachmentRequired() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        submit(page, "   ");
        assertEquals("请填写病情描述", toast());
        submit(page, " 牙疼了三天还没有好 ");   // nine characters once trimmed
        assertEquals("病情描述不能少于10个字", toast());
        assertEquals("最少还要描述1字", ((TextView) page.findViewById(R.id.tv_pursue_limit)).getText().toString().replace(" ", ""));
        assertNull(got.get("/inquiry/operate/init"));

        pick(page, 2, "one.mp4");
        pick(page, 2);
        assertEquals("视频只能选择一个", toast());
        pick(page, 1, "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png");
        waitFor(() -> grid(page).getChildCount() == 9);   // nine media, no add tile left
        for (int i = 0; i < 9; i++) assertNotEquals(R.id.iv_desc_select_pic, grid(page).getChildAt(i).getId());
        assertEquals(9, page.getViewModel().mediaCount);

        AskMedicalActivity revisit = open("patients/askMedicine", AskMedicalActivity.class);
        click(shown(revisit, AskAgreeDialogFragment.class).getDialog().findViewById(R.id.tv_confirm));
        submit(revisit, "需要继续开上次的漱口水处方");
        assertEquals("请上传首诊病历或检查报告", toast());
    }

    @Test
    public void failedUploadShowsRetryAndRetryUploads() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        refuseUploads = true;
        pick(page, 1, "x.png");
        waitFor(() -> "retry".equals(overlay(page, 0)));
        submit(page, "右下后牙冷热刺激疼痛三天");
        assertEquals("图片视频有上传失败，请确认", toast());
        refuseUploads = false;
        click(grid(page).getChildAt(0).findViewById(R.id.tv_upload_retry));
        waitFor(() -> "".equals(overlay(page, 0)));
        submit(page, "右下后牙冷热刺激疼痛三天");
        assertNotNull(chatOpened(page));
        assertEquals(1, got.get("/inquiry/operate/init").getJSONArray("images").size());
    }
}
