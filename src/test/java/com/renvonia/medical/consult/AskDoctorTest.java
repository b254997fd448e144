/*
 * Tests the revisit-prescription and picture-and-text consult flows end to end against a test
 * backend with a logged-in SMS session. setUp wraps the inquiry-init and upload routes so the test
 * can record request bodies and make uploads fail, and restore puts the original handlers back.
 * Helpers open a route from a host activity, pick media through the bottom sheet and the picture
 * picker's result listener, read each tile's upload overlay, and submit a description; submitted
 * reads the inquiry that was sent once the chat room starts. The tests cover the agree dialog, the
 * medical history sheet, media order and preview, input rules and upload retry.
 */
package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer.Handler;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.common.router.annotation.*;
import com.renvonia.medical.consult.patients.ui.*;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.router.RouteUrl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.*;

/** Revisit prescription, picture-and-text consult, their media; logged in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest {
    /**
     * Shared backend, whose handler map is read and changed by reflection.
     */
    static final backend.BackendServer server = backend.TestBackend.get();
    /**
     * Static, so the handlers saved by the first setUp survive across tests: computeIfAbsent keeps
     * the first handler found, and later setUps wrap that one rather than an earlier wrapper.
     */
    static final Map<String, Handler> REAL = new HashMap<>();
    final Application app = RuntimeEnvironment.getApplication();
    /** JSON bodies the stand-in got, by path. */
    final Map<String, JSONObject> got = new HashMap<>();
    /**
     * Read by the wrapper on each request, so a test can switch uploads off and on again.
     */
    boolean refuseUploads;
    /**
     * Activity from which routes are executed.
     */
    Activity launch;

    @Before
    public void setUp() throws Exception {
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis service.code.export.Mis service.app.export.Mis "
                + "service.login.export.Router home.media.router.Router consult.patients.export.Router consult.scan.export.Router "
                + "consult.scan.export.Mis service.app.export.SyncConfig");
        // Null proxies give the IM login and user info services an implementation whose methods do
        // nothing and return default values.
        for (Class<Object> im : new Class[]{com.renvonia.medical.consult.im.ImLoginService.class, com.renvonia.medical.consult.userinfo.UserInfoSetter.class}) {
            MisManager.register(im, ReflectionHelpers.createNullProxy(im));
        }
        Map<String, Handler> routes = ReflectionHelpers.getField(server, "routes");
        for (String path : new String[]{"/inquiry/operate/init", backend.ConsultRoutes.UPLOAD_PATH}) {
            Handler real = REAL.computeIfAbsent(path, routes::get);
            // The wrapper records the JSON body, optionally breaks the token, then passes the
            // request on to the original handler.
            routes.put(path, request -> {
                // a token the stand-in does not know, as after a server restart
                if (refuseUploads) request.body = request.body.replace("standin-ak:", "revoked:");
                // Only the latest body per path is kept.
                if (request.json != null) got.put(path, request.json);
                return real.handle(request);
            });
        }
        String cell = "13800008888";
        // Logs in before any page opens, so login-only routes open directly.
        MisManager.getService(LoginService.class).onLogin(backend.TestBackend.smsLogin(server, cell).getString("token"), cell);
        launch = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void restore() {
        // Puts the original handlers back so later tests and other classes see unwrapped routes.
        ReflectionHelpers.<Map<String, Handler>>getField(server, "routes").putAll(REAL);
    }

    <T extends Activity> T open(String route, Class<T> type) {
        // The route is executed from launch, and the screen it starts is then built with that same
        // intent and brought up.
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // past the click throttle
        v.performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <F extends Fragment> F shown(FragmentActivity page, Class<F> type) {
        // Idling first lets pending fragment transactions commit, so a dialog just requested is
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static String toast() {
        // The toast uses a custom view, so its text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.renvonia.medical.base.R.id.toast_text)).getText().toString();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Exact width 1080 and unspecified height, then a 1080x4000 layout, so the list creates
        // child views for all rows in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View tile(Activity page, int i, int id) {
        return laidOut(page.findViewById(R.id.rv_desc_media)).getChildAt(i).findViewById(id);
    }

    /** Taps the add tile and picker entry `item`; hands back PNG files as PictureSelector does. */
    void pick(FragmentActivity page, int item, String... names) throws Exception {
        // While the grid is visible the add tile is its last child; before any media is picked the
        // separate select-picture view is tapped instead.
        RecyclerView grid = laidOut(page.findViewById(R.id.rv_desc_media));
        click(grid.getVisibility() == View.VISIBLE ? tile(page, grid.getChildCount() - 1, R.id.iv_desc_media_picture)
                : page.findViewById(R.id.iv_desc_select_pic));
        ListView entries = shown(page, CommonBottomListDialog.class).getDialog().findViewById(com.renvonia.medical.base.R.id.list_view);
        // Cleared so that a listener left by an earlier pick cannot receive this result; it must
        // be set again by this pick.
        PictureSelectionConfig.listener = null;
        // a user takes longer than PictureSelector's 800 ms (wall clock) double-tap guard between two pickers
        ReflectionHelpers.setStaticField(com.luck.picture.lib.tools.DoubleUtils.class, "lastClickTime", 0L);
        entries.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        // With no names, only the entry is tapped; callers then check a toast or a started screen.
        if (names.length == 0) return;
        // The picker is expected to be started from the application context, so the app's shadow
        // is checked.
        assertEquals(com.luck.picture.lib.PictureSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<LocalMedia> result = new ArrayList<>();
        for (String name : names) {
            File file = new File(app.getCacheDir(), name);
            try (OutputStream out = new FileOutputStream(file)) {
                // Every file is written as an 8x8 PNG, even ".mp4" names; only the MIME type marks
                // a video.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            media.setMimeType(name.endsWith(".mp4") ? "video/mp4" : "image/png");
            result.add(media);
        }
        // Hands the files to the page as the picker's result.
        PictureSelectionConfig.listener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tile i's upload overlay: "" when uploaded, "retry" after a failure, else the percent. */
    static String overlay(Activity page, int i) {
        // A hidden loading overlay means uploaded; inside it, a visible retry view means failed,
        // otherwise the progress text is returned.
        return tile(page, i, R.id.rl_upload_loading).getVisibility() != View.VISIBLE ? "" : tile(page, i, R.id.tv_upload_retry)
                .getVisibility() == View.VISIBLE ? "retry" : ((TextView) tile(page, i, R.id.tv_desc_progress)).getText().toString();
    }

    static void submit(Activity page, String desc) {
        ((EditText) page.findViewById(R.id.et_desc_pursue)).setText(desc);
        click(page.findViewById(R.id.tv_desc_next));
    }

    /** The submitted inquiry's type, past history and media count, once the chat room route ran. */
    String submitted() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The chat room must start with an inquiry number that begins with "IQ"; both facts are
        // checked in one string.
        assertEquals("com.renvonia.medical.consult.talk.ui.TalkActivity true", chat.getComponent().getClassName() + " " + chat.getStringExtra("inquiryNo").startsWith("IQ"));
        JSONObject sent = got.get("/inquiry/operate/init");
        // An empty past history leaves two spaces, e.g. "ONLINE_INQUIRY  0".
        return sent.getString("inquiryType") + " " + sent.getString("pastHistory") + " " + sent.getJSONArray("images").size();
    }

    /**
     * Agreeing keeps the page open; cancelling finishes it.
     */
    AskMedicalActivity askMedicine(boolean agree) {
        AskMedicalActivity page = open("patients/askMedicine", AskMedicalActivity.class);
        click(shown(page, AskAgreeDialogFragment.class).getDialog().findViewById(agree ? R.id.tv_confirm : R.id.linear_cancel));
        assertEquals(!agree, page.isFinishing());
        return page;
    }

    @Test
    public void revisitPrescription() throws Exception {
        askMedicine(false);
        AskMedicalActivity page = askMedicine(true);
        assertNull(shown(page, AskAgreeDialogFragment.class));
        RecyclerView diseases = page.findViewById(R.id.rv_disease);
        // The revisit page loads four history questions.
        waitFor(() -> diseases.getAdapter().getItemCount() == 4);

        click(page.findViewById(R.id.tv_edit_disease));
        // The history sheet opens from the edit button.
        Dialog sheet = shown(page, DiseaseFragment.class).getDialog();
        RecyclerView questions = laidOut(sheet.findViewById(R.id.disease_recycler_view));
        ((RadioButton) questions.getChildAt(0).findViewById(R.id.rb_disease_one)).setChecked(true);   // 有过敏史
        click(sheet.findViewById(R.id.tv_confirm));
        assertEquals("有过敏史", ((TextView) laidOut(diseases).getChildAt(0).findViewById(R.id.tv_disease_item)).getText().toString());

        pick(page, 1, "report.png");   // 上传图片
        waitFor(() -> "".equals(overlay(page, 0)));
        submit(page, "牙龈反复出血一个多月了");
        // The answers are joined with "|": the changed first one plus the three unchanged
        // defaults.
        assertEquals("REVISIT_PRESCRIBE 有过敏史|无既往病史|肝肾功能正常|非妊娠哺乳期 1", submitted());
        // the room shows it from the stand-in: the user's own file
        String key = got.get("/inquiry/operate/init").getJSONArray("images").getJSONObject(0).getString("imageKey");
        // The bytes stored under the uploaded key must equal the local file, so the upload sent
        // the user's file unchanged.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(app.getCacheDir(), "report.png").toPath()),
                backend.TestBackend.bytes(backend.ConsultRoutes.uploadUrl(server) + "/" + key));
    }

    @Test
    public void pictureAndTextConsult() throws Exception {
        submit(open("patients/order", DescriptionActivity.class), "右下后牙冷热刺激疼痛三天");
        // No history and no media.
        assertEquals("ONLINE_INQUIRY  0", submitted());
    }

    @Test
    public void mediaUploadThenOpenFullScreen() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        // Two pictures, then one video from the second entry.
        pick(page, 1, "a.png", "b.png");
        pick(page, 2, "clip.mp4");   // 上传视频: goes first
        // All three tiles must finish uploading.
        waitFor(() -> "".equals(overlay(page, 0) + overlay(page, 1) + overlay(page, 2)));
        assertEquals(4, laidOut(page.mRvMedia).getChildCount());   // video, two pictures, the add tile
        // The empty-state group hides once media is present.
        assertEquals(View.GONE, page.findViewById(R.id.group_desc_media).getVisibility());
        // Waits until the second tile has its decoded bitmap.
        waitFor(() -> ((ImageView) tile(page, 1, R.id.iv_desc_media_picture)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // Tile 2 holds b.png; the preview gets index 1, so the video is not counted among the
        // picture indexes.
        click(tile(page, 2, R.id.iv_desc_media_picture));
        Intent big = shadowOf(app).getNextStartedActivity();
        assertEquals(com.renvonia.medical.mine.set.BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The message extra is URL-encoded JSON, so it is decoded before the check.
        assertTrue(java.net.URLDecoder.decode(big.getStringExtra("message"), "UTF-8").contains("\"index\":1"));
        click(tile(page, 0, R.id.iv_desc_media_picture));
        // The video tile opens the player with the video's own path.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("videoUrl").endsWith("clip.mp4"));
    }

    @Test
    public void rulesDescriptionLengthNineMediaOneVideoAttachmentRequired() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        // Spaces only count as an empty description.
        submit(page, "   ");
        assertEquals("请填写病情描述", toast());
        submit(page, " 牙疼了三天还没有好 ");   // nine characters once trimmed
        // The minimum is 10 characters after trimming, so 9 falls short by 1, which the counter
        // also shows.
        assertEquals("病情描述不能少于10个字", toast());
        assertEquals("最少还要描述1字", ((TextView) page.findViewById(R.id.tv_pursue_limit)).getText().toString().replace(" ", ""));
        // A rejected submit sends nothing to the server.
        assertNull(got.get("/inquiry/operate/init"));

        pick(page, 2, "one.mp4");
        // A second video is refused before the picker opens.
        pick(page, 2);
        assertEquals("视频只能选择一个", toast());
        pick(page, 1, "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png");
        // One video and eight pictures make nine, and at nine the add tile goes away.
        assertEquals(9, laidOut(page.mRvMedia).getChildCount());   // nine media, no add tile left

        AskMedicalActivity revisit = askMedicine(true);
        submit(revisit, "需要继续开上次的漱口水处方");
        // A revisit cannot be submitted without an attachment.
        assertEquals("请上传首诊病历或检查报告", toast());
        pick(revisit, 2);   // no video entry here: the third is the mouth album
        Intent album = shadowOf(revisit).getNextStartedActivity();
        assertEquals(com.renvonia.medical.consult.scan.ui.AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // The album opens with video not allowed and up to 9 selections.
        assertEquals("notAllowVideo 9", album.getStringExtra("videoState") + " " + album.getIntExtra("maxSelect", 0));
    }

    @Test
    public void failedUploadShowsRetryAndRetryUploads() throws Exception {
        DescriptionActivity page = open("patients/order", DescriptionActivity.class);
        // Uploads fail from here until the flag is cleared.
        refuseUploads = true;
        pick(page, 1, "x.png");
        waitFor(() -> "retry".equals(overlay(page, 0)));
        submit(page, "右下后牙冷热刺激疼痛三天");
        // A failed upload blocks the submit.
        assertEquals("图片视频有上传失败，请确认", toast());
        refuseUploads = false;
        // Retry uploads again, now with the token intact.
        click(tile(page, 0, R.id.tv_upload_retry));
        waitFor(() -> "".equals(overlay(page, 0)));
        submit(page, "右下后牙冷热刺激疼痛三天");
        // The retried picture is sent with the inquiry.
        assertEquals("ONLINE_INQUIRY  1", submitted());
    }
}
