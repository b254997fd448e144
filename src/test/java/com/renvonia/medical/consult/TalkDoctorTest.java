/*
 * Robolectric tests of the chat room (TalkActivity) as seen by a doctor and by a user on one
 * inquiry. setUp logs in a fresh user number and the fixed doctor number; appAs then switches the
 * app's login and IM session to one of them. A test creates an inquiry with the user's token and
 * may advance it with the doctor's token over plain HTTP (call, post). It then opens the inquiry's
 * jumpUrl through the router, clicks the room's buttons, and checks the web page, dialog or toast
 * that follows, as well as the inquiry's status on the backend. until() polls while running the
 * main looper's clock, and the evaluation helpers read the last message as a card and find the
 * rating sheet fragment.
 */
package com.renvonia.medical.consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.*;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.TalkInitApp;
import com.renvonia.medical.consult.talk.adapter.TalkMessageAdapter;
import com.renvonia.medical.consult.talk.data.model.MessageEvaluationBean;
import com.renvonia.medical.consult.talk.data.model.message.UserEvaluationMessageContent;
import com.renvonia.medical.consult.talk.dialog.TalkEvaluationDialog;
import com.renvonia.medical.consult.talk.ui.TalkActivity;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;

import okhttp3.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The doctor's actions in the chat room (close, record, prescription, group consult) and the user's evaluation. */
@RunWith(RobolectricTestRunner.class)
public class TalkDoctorTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    static final String DOCTOR = "13900001001";   // 王明 in talk.json, attends every inquiry
    /**
     * Title view id shared by the confirm dialogs, used to read which dialog is showing.
     */
    static final int TITLE = com.zallara.ff.base.R.id.dialog_title;
    final Application app = RuntimeEnvironment.getApplication();
    FragmentActivity launch;
    String userCell, userToken, doctorToken;
    JSONObject user, doctor;

    @Before
    public void setUp() throws Exception {
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis consult.talk.export.Router consult.talk.export.Mis");
        // Runs TalkInitApp's startup step before any room is opened.
        new TalkInitApp().shoot();
        // A fresh user per test; the doctor number stays fixed.
        userCell = "137" + (10000000 + System.nanoTime() % 90000000);
        user = backend.TestBackend.smsLogin(server, userCell);
        userToken = user.getString("token");
        doctor = backend.TestBackend.smsLogin(server, DOCTOR);
        doctorToken = doctor.getString("token");
        launch = Robolectric.setupActivity(FragmentActivity.class);
    }

    /** The app logged in as this member (as the login screen stores it), then the IM login the home tab runs. */
    void appAs(String cell, JSONObject login) throws Exception {
        ImLoginService im = MisManager.getService(ImLoginService.class);
        // The IM session is logged out first, so the following login is for this member.
        im.loginOutImServer();
        CacheManager.accountCache.put("user_id", login.getString("userId"));
        MisManager.getService(LoginService.class).onLogin(login.getString("token"), cell);
        im.loginImServer();
        // Waits for the IM login to finish, with the clock running.
        until(im::isLoginIm);
    }

    String call(String token, String path, RequestBody body) throws Exception {
        // Relative paths are joined to the backend's base URL; absolute ones, such as an
        // evaluation card's jumpUrl, are used as they are.
        Request.Builder request = new Request.Builder().url(path.startsWith("http") ? path : server.baseUrl() + path);
        // Bearer header only when a token is given.
        if (token != null) request.header("Authorization", "Bearer " + token);
        // POST only when there is a body; otherwise a GET.
        if (body != null) request.post(body);
        // Blocks for the response and returns its body text; the HTTP status is not checked.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** What the doctor's H5 pages / other clients post. */
    void post(String token, String path) throws Exception {
        // An empty body with no content type turns the call into a POST.
        call(token, path, RequestBody.create(null, new byte[0]));
    }

    /**
     * Unwraps the "data" object of the backend's JSON answer.
     */
    static JSONObject data(String answer) {
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /** The user asks (a revisit with an uploaded picture); the inquiry's jumpUrl. */
    String inquiry(String type) throws Exception {
        JSONArray images = new JSONArray();
        // Only a revisit carries a picture: it is uploaded first and then sent by its key.
        if (type.equals("REVISIT_PRESCRIBE")) {
            String key = backend.TestBackend.upload(server, userToken, "mr.jpg", new byte[]{1, 2, 3});
            images.add(new JSONObject(Map.of("imageType", "PICTURE", "imageKey", key)));
        }
        JSONObject ask = new JSONObject(Map.of("inquiryType", type, "illnessDesc", "右下后牙冷热刺激痛两周，夜间加重", "images", images));
        // The created inquiry's jumpUrl, which open() routes and no() parses.
        return data(call(userToken, "inquiry/operate/init", RequestBody.create(MediaType.parse("application/json"), ask.toJSONString()))).getString("jumpUrl");
    }

    static String no(String jumpUrl) {
        // Everything after the first '=': a jumpUrl ending in "?inquiryNo=123" gives "123". The
        // number must therefore be the first query parameter.
        return jumpUrl.substring(jumpUrl.indexOf('=') + 1);
    }

    static String status(String jumpUrl) {
        // Reads the status from the backend's record of the inquiry, not from the room.
        return backend.ConsultRoutes.inquiry(server, no(jumpUrl)).getString("inquiryStatus");
    }

    /** The room as the app opens it: the inquiry's jumpUrl through the router. */
    TalkActivity open(String jumpUrl) throws Exception {
        Router.execute(launch, jumpUrl);
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // Waits until the detail has loaded and at least one message is in the adapter, so buttons
        // and cards reflect the inquiry.
        until(() -> talk.getViewModel().mTalkDetailData.getValue() != null && adapter(talk).getData().size() > 0);
        return talk;
    }

    /** TestBackend.waitFor with the clock running (the room shows messages 200 ms after they arrive). */
    static void until(BooleanSupplier done) throws InterruptedException {
        backend.TestBackend.waitFor(() -> {
            // Each poll first advances the main looper 50 ms, so delayed UI work keeps moving
            // while waitFor polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    static TalkMessageAdapter adapter(TalkActivity talk) {
        return (TalkMessageAdapter) ((RecyclerView) talk.findViewById(R.id.talk_rv_list)).getAdapter();
    }

    static int shown(Activity page, int id) {
        // Returns the visibility constant (VISIBLE, INVISIBLE or GONE), for comparison with View's
        // values.
        return page.findViewById(id).getVisibility();
    }

    static void click(TalkActivity talk, int id) {
        // The clock moves 600 ms before each click, so pending UI work is done first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        talk.findViewById(id).performClick();
    }

    /** The web page the app opens next. */
    String opened() throws Exception {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The next started activity must be the web screen; its url extra is what the tests
        // compare.
        assertEquals(BizWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** The dialog shown last, once it shows. */
    static Dialog dialog() throws Exception {
        // Waits until a dialog exists and is showing, since the latest one may still be an
        // earlier, dismissed dialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Object in, int id) {
        // Reads the text by id from a dialog or from a view; any other object throws
        // ClassCastException.
        return ((TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    @Test
    public void doctorClosesTheInquiryAndOpensRecordPrescriptionAndConsult() throws Exception {
        // The app runs as the doctor for both inquiries.
        appAs(DOCTOR, doctor);
        // online inquiry: confirm -> closed -> the room leaves for the record page
        String online = inquiry("ONLINE_INQUIRY");
        TalkActivity talk = open(online);
        // Closing an online inquiry: confirming the dialog finishes the room, opens the record
        // page for the same inquiry number, and the backend reports FINISH.
        click(talk, R.id.talk_tv_close_conversation);
        Dialog confirm = dialog();
        assertEquals("结束问诊", text(confirm, TITLE));
        confirm.findViewById(com.zallara.ff.base.R.id.dialog_btn_right).performClick();
        until(talk::isFinishing);
        assertTrue(opened().endsWith("page/inquiry/mr?inquiryNo=" + no(online)));
        assertEquals("FINISH", status(online));

        // revisit: the record page, the prescription page once the record is written, the group consultation page
        String revisit = inquiry("REVISIT_PRESCRIBE");
        talk = open(revisit);
        // The record button opens the record page.
        click(talk, R.id.talk_tv_send_fda);
        assertTrue(opened().endsWith("page/inquiry/mr?inquiryNo=" + no(revisit)));
        // The doctor saves a record with a diagnosis over HTTP, as the record page would; only
        // then does the prescription button open its page.
        post(doctorToken, "inquiry/mr/save?inquiryNo=" + no(revisit) + "&diagnose=深龋");
        click(talk, R.id.talk_tv_send_prescribe);
        assertTrue(opened().endsWith("page/inquiry/prescription?inquiryNo=" + no(revisit)));
        click(talk, R.id.talk_tv_group_video);
        assertTrue(opened().endsWith("page/inquiry/consult?inquiryNo=" + no(revisit)));
    }

    @Test
    public void onlyTheDoctorClosesAndTheRevisitCloseDialogFollowsRecordAndPrescription() throws Exception {
        String revisit = inquiry("REVISIT_PRESCRIBE");
        appAs(userCell, user);
        TalkActivity talk = open(revisit);
        // For the user, the close button is not visible, the group consult and prescription
        // buttons are gone, and the video button shows.
        assertNotEquals(View.VISIBLE, shown(talk, R.id.talk_tv_close_conversation));
        assertEquals(View.GONE, shown(talk, R.id.talk_tv_group_video));
        assertEquals(View.GONE, shown(talk, R.id.talk_tv_send_prescribe));
        assertEquals(View.VISIBLE, shown(talk, R.id.talk_tv_send_video));

        appAs(DOCTOR, doctor);
        // The same inquiry is opened again, now as the doctor.
        talk = open(revisit);
        assertEquals(View.VISIBLE, shown(talk, R.id.talk_tv_close_conversation));
        // Clears earlier toasts, so the toast read next comes from this click.
        ShadowToast.reset();
        click(talk, R.id.talk_tv_send_prescribe);   // no record yet
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("需要先填写病历，才能开具处方", text(ShadowToast.getLatestToast().getView(), com.renvonia.medical.base.R.id.toast_text));
        // The close dialog's title follows progress. With no record (i=0) it shows the first
        // title; after the record is saved (i=1), the second; after the prescription is submitted
        // (i=2), the third.
        String[] titles = {"病历未填写", "未开处方", "处方待审核"};
        for (int i = 0; i < 3; i++) {
            if (i == 1) post(doctorToken, "inquiry/mr/save?inquiryNo=" + no(revisit) + "&diagnose=深龋");
            if (i == 2) post(doctorToken, "inquiry/prescr/submit?inquiryNo=" + no(revisit) + "&drugs=甲硝唑");
            click(talk, R.id.talk_tv_close_conversation);
            Dialog shown = dialog();
            assertEquals(titles[i], text(shown, TITLE));
            // under review: one button that only dismisses
            shown.findViewById(i == 2 ? com.zallara.ff.base.R.id.dialog_btn : com.zallara.ff.base.R.id.dialog_btn_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shown.isShowing());
        }
        // None of the dialogs closed the inquiry, so the backend still reports TREATING.
        assertEquals("TREATING", status(revisit));
    }

    static void layout(View v) {
        // Exact 1080x20000 specs, so the list lays out all its rows and child lookups find them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** The evaluation card's row, laid out on screen. */
    static View evaluationCard(TalkActivity talk) {
        RecyclerView list = talk.findViewById(R.id.talk_rv_list);
        layout(list);
        // Returns the first laid-out row that holds a rating bar, or null when none is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.talk_rb_evaluation) != null) return list.getChildAt(i);
        }
        return null;
    }

    static MessageEvaluationBean card(TalkActivity talk) throws Exception {
        // Waits until the last message is an evaluation, then parses its JSON content into the
        // bean whose summary, star and jumpUrl fields the tests check.
        until(() -> adapter(talk).getItem(adapter(talk).getData().size() - 1).getMessage().content instanceof UserEvaluationMessageContent);
        UserEvaluationMessageContent last = (UserEvaluationMessageContent) adapter(talk).getItem(adapter(talk).getData().size() - 1).getMessage().content;
        return JSON.parseObject(last.getContent(), MessageEvaluationBean.class);
    }

    static View sheet(TalkActivity talk) throws Exception {
        // Waits for the rating sheet fragment, then for its doctor name to load, before the sheet
        // view is returned.
        until(() -> talk.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TalkEvaluationDialog));
        View sheet = talk.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TalkEvaluationDialog).findFirst().get().getView();
        until(() -> "王明".equals(text(sheet, R.id.evaluation_tv_name)));
        return sheet;
    }

    @Test
    public void userRatesTheClosedInquiryFromItsEvaluationCard() throws Exception {
        String online = inquiry("ONLINE_INQUIRY");
        call(doctorToken, "inquiry/talk/detail?inquiryNo=" + no(online), null);
        // The doctor closes the inquiry over HTTP; afterwards the room shows an evaluation card
        // for the user.
        post(doctorToken, "inquiry/talk/close?inquiryNo=" + no(online));
        appAs(userCell, user);
        TalkActivity talk = open(online);
        // An unrated card has summary false, and its result section is hidden.
        assertFalse(card(talk).summary);
        View stars = evaluationCard(talk).findViewById(R.id.talk_rb_evaluation);
        assertEquals(View.GONE, evaluationCard(talk).findViewById(R.id.talk_ll_evaluation).getVisibility());

        // the fifth star on the card opens the sheet: doctor, stars, the star's tags
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() - 1, 5, 0));
        View sheet = sheet(talk);
        assertEquals("主任医师", text(sheet, R.id.evaluation_tv_level));
        assertEquals("非常满意", text(sheet, R.id.evaluation_tv_score_desc));
        RecyclerView tags = sheet.findViewById(R.id.evaluation_rv_tag);
        layout(tags);
        // Four tags are shown for five stars; the second one is chosen.
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(1).findViewById(R.id.item_evaluation_tv_tag).performClick();
        ((TextView) sheet.findViewById(R.id.evaluation_edt_content)).setText("讲得很清楚");
        sheet.findViewById(R.id.evaluation_tv_submit).performClick();

        // the card becomes the result
        until(() -> { try { return card(talk).summary; } catch (Exception e) { return false; } });
        assertEquals(5, card(talk).star);
        assertTrue(card(talk).jumpUrl.endsWith("page/inquiry/evaluation?inquiryNo=" + no(online)));
        assertEquals(View.VISIBLE, evaluationCard(talk).findViewById(R.id.talk_ll_evaluation).getVisibility());
        // The page served at the card's jumpUrl contains the submitted rating text.
        assertTrue(call(userToken, card(talk).jumpUrl, null).contains("5星 专业耐心"));
    }

    @Test
    public void unratedCardHidesTheInputAndAStarlessEvaluationIsRefused() throws Exception {
        String online = inquiry("ONLINE_INQUIRY");
        appAs(userCell, user);
        TalkActivity talk = open(online);
        // The input bar shows while the room is open.
        assertEquals(View.VISIBLE, shown(talk, R.id.cl_bottom_talk));
        // a card in a room still open: only its event (on the one bus) can hide the input
        String user = backend.ConsultRoutes.inquiry(server, no(online)).getString("userId");
        // Posts an IM message into the inquiry's conversation, addressed to this user; the room
        // receives it as an evaluation card.
        backend.ImRoutes.of(server).post(no(online), "D1001", 10004, "{}", "{\"toUserId\":\"" + user + "\",\"toUserRole\":\"user\"}");
        card(talk);
        assertNotNull(evaluationCard(talk));
        shadowOf(Looper.getMainLooper()).idle();
        // The card hides the input, while the inquiry itself stays TREATING on the backend.
        assertEquals(View.GONE, shown(talk, R.id.cl_bottom_talk));
        assertEquals("TREATING", status(online));

        // no star: refused; the loading goes, the sheet stays, nothing is stored, the card stays unrated
        TalkEvaluationDialog.show(talk, no(online), 0);
        View sheet = sheet(talk);
        sheet.findViewById(R.id.evaluation_tv_submit).performClick();
        // Right after submit, the latest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();   // 评价中
        until(() -> !loading.isShowing());
        assertTrue(sheet.isAttachedToWindow());
        // The backend still records no user evaluation for the inquiry.
        assertFalse(data(call(userToken, "inquiry/talk/detail?inquiryNo=" + no(online), null)).getJSONObject("inquiryResponse").getBooleanValue("userSummary"));
        assertFalse(card(talk).summary);
    }
}
