package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.*;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.TalkInitApp;
import com.renvonia.medical.consult.talk.adapter.TalkMessageAdapter;
import com.renvonia.medical.consult.talk.data.model.MessageEvaluationBean;
import com.renvonia.medical.consult.talk.data.model.message.UserEvaluationMessageContent;
import com.renvonia.medical.consult.talk.dialog.TalkEvaluationDialog;
import com.renvonia.medical.consult.talk.ui.TalkActivity;
import com.renvonia.medical.consult.talk.widget.RatingBar;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.scheme.SchemeManager;

import okhttp3.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

/** Issue 9 jobs 3-4: the doctor's actions in the chat room (close, record, prescription, group consult) and the user's evaluation. */
@RunWith(RobolectricTestRunner.class)
public class TalkDoctorTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    static final String DOCTOR_CELL = "13900001001";
    final Application app = RuntimeEnvironment.getApplication();
    FragmentActivity launch;
    String userToken, userCell, doctorToken;

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new HttpInitial().initHttp();
        AppComponent.getComponent().setSchemeConfig(null);
        ReflectionHelpers.setStaticField(SchemeManager.class, "instance", null);
        new RouterInitial().initRouter();
        for (String arrow : "service.login.export.Mis service.user.export.Mis consult.talk.export.Router consult.talk.export.Mis".split(" ")) {
            ((IAutoBowArrow) Class.forName("com.renvonia.medical." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        new AppComponentInitial().shoot();
        new TalkInitApp().shoot();
        userCell = "137" + (10000000 + System.nanoTime() % 90000000);
        userToken = login(userCell).getString("token");
        doctorToken = login(DOCTOR_CELL).getString("token");
        launch = Robolectric.setupActivity(FragmentActivity.class);
    }

    JSONObject login(String cell) throws Exception {
        String sms = data(call(null, "sms/sendSms?smsType=login&cell=" + cell, null)).getString("smsToken");
        return data(call(null, "user/operate/login?cell=" + cell + "&smsCode=" + server.smsCode(cell) + "&smsToken=" + sms, null));
    }

    /** The app is logged in as this member, as the login screen stores it. */
    void appAs(String cell, String token) throws Exception {
        ImLoginService im = MisManager.getService(ImLoginService.class);
        im.loginOutImServer();
        MisManager.getService(LoginService.class).onLogout();
        CacheManager.accountCache.put("user_id", login(cell).getString("userId"));
        MisManager.getService(LoginService.class).onLogin(token, cell);
        im.loginImServer();   // what the home tab runs after login
        until(im::isLoginIm);
    }

    String call(String token, String path, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(path.startsWith("http") ? path : server.baseUrl() + path);
        if (token != null) request.header("Authorization", "Bearer " + token);
        if (body != null) request.post(body);
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    static JSONObject data(String answer) {
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /** The user asks: a revisit needs an uploaded picture (Qiniu form upload to the stand-in). */
    String inquiry(String type) throws Exception {
        JSONArray images = new JSONArray();
        if (type.equals("REVISIT_PRESCRIBE")) {
            JSONObject up = data(call(userToken, "user/familyalbum/acquireToken?tokenType=UPLOAD", null));
            String key = up.getString("keyPrefix") + "mr.jpg";
            call(null, backend.ConsultRoutes.uploadUrl(server), new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", up.getString("token")).addFormDataPart("key", key)
                    .addFormDataPart("file", "mr.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build());
            images.add(new JSONObject(Map.of("imageType", "PICTURE", "imageKey", key)));
        }
        JSONObject ask = new JSONObject(Map.of("inquiryType", type, "illnessDesc", "右下后牙冷热刺激痛两周，夜间加重", "images", images));
        return data(call(userToken, "inquiry/operate/init", RequestBody.create(MediaType.parse("application/json"), ask.toJSONString()))).getString("jumpUrl");
    }

    /** The room as the app opens it: the inquiry's jumpUrl through the router. */
    TalkActivity open(String jumpUrl) throws Exception {
        Router.execute(launch, jumpUrl);
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        until(() -> talk.getViewModel().mTalkDetailData.getValue() != null && adapter(talk).getData().size() > 0);
        return talk;
    }

    /** waitFor with the clock running: the room shows messages 200 ms after they arrive. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    static TalkMessageAdapter adapter(TalkActivity talk) {
        return (TalkMessageAdapter) ((RecyclerView) talk.findViewById(R.id.talk_rv_list)).getAdapter();
    }

    static void click(TalkActivity talk, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        talk.findViewById(id).performClick();
    }

    static String no(String jumpUrl) {
        return jumpUrl.substring(jumpUrl.indexOf('=') + 1);
    }

    /** The web page the app opened next (through the router). */
    String opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.zallara.ff.base.web.biz.activity.BizWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    static Dialog dialog(FragmentActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorClosesTheInquiryAndOpensRecordPrescriptionAndConsult() throws Exception {
        appAs(DOCTOR_CELL, doctorToken);
        // an online inquiry: confirm, close, leave the room for the record page
        String online = inquiry("ONLINE_INQUIRY");
        TalkActivity talk = open(online);
        assertEquals(View.VISIBLE, talk.findViewById(R.id.talk_tv_close_conversation).getVisibility());
        click(talk, R.id.talk_tv_close_conversation);
        Dialog confirm = dialog(talk);
        assertEquals("结束问诊", text(confirm, com.zallara.ff.base.R.id.dialog_title));
        confirm.findViewById(com.zallara.ff.base.R.id.dialog_btn_right).performClick();
        until(talk::isFinishing);
        assertTrue(opened().contains("page/inquiry/mr?inquiryNo=" + no(online)));
        assertEquals("FINISH", backend.ConsultRoutes.inquiry(server, no(online)).getString("inquiryStatus"));

        // a revisit: record, prescription (once the record is written) and the group consultation pages
        String revisit = inquiry("REVISIT_PRESCRIBE");
        talk = open(revisit);
        assertEquals(View.VISIBLE, talk.findViewById(R.id.talk_tv_group_video).getVisibility());
        click(talk, R.id.talk_tv_send_fda);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(opened().contains("page/inquiry/mr?inquiryNo=" + no(revisit)));
        call(doctorToken, "inquiry/mr/save?inquiryNo=" + no(revisit) + "&diagnose=" + "深龋", RequestBody.create(null, new byte[0]));
        click(talk, R.id.talk_tv_send_prescribe);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(opened().contains("page/inquiry/prescription?inquiryNo=" + no(revisit)));
        click(talk, R.id.talk_tv_group_video);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(opened().contains("page/inquiry/consult?inquiryNo=" + no(revisit)));
    }

    @Test
    public void closeDialogFollowsRecordAndPrescriptionStateAndOnlyTheDoctorSeesIt() throws Exception {
        String revisit = inquiry("REVISIT_PRESCRIBE");
        // the user: no close, no doctor tools, only the video call
        appAs(userCell, userToken);
        TalkActivity talk = open(revisit);
        assertNotEquals(View.VISIBLE, talk.findViewById(R.id.talk_tv_close_conversation).getVisibility());
        assertEquals(View.GONE, talk.findViewById(R.id.talk_tv_group_video).getVisibility());
        assertEquals(View.GONE, talk.findViewById(R.id.talk_tv_send_prescribe).getVisibility());
        assertEquals(View.VISIBLE, talk.findViewById(R.id.talk_tv_send_video).getVisibility());

        appAs(DOCTOR_CELL, doctorToken);
        talk = open(revisit);
        // no record: a prescription is refused, closing warns
        ShadowToast.reset();
        click(talk, R.id.talk_tv_send_prescribe);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("需要先填写病历，才能开具处方", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.renvonia.medical.base.R.id.toast_text)).getText().toString());
        String[] titles = {"病历未填写", "未开处方", "处方待审核"};
        for (int i = 0; i < titles.length; i++) {
            if (i == 1) call(doctorToken, "inquiry/mr/save?inquiryNo=" + no(revisit) + "&diagnose=" + "深龋", RequestBody.create(null, new byte[0]));
            if (i == 2) call(doctorToken, "inquiry/prescr/submit?inquiryNo=" + no(revisit) + "&drugs=" + "甲硝唑", RequestBody.create(null, new byte[0]));
            click(talk, R.id.talk_tv_close_conversation);
            TalkActivity page = talk;
            until(() -> dialog(page) != null);
            Dialog shown = dialog(talk);
            assertEquals(titles[i], text(shown, com.zallara.ff.base.R.id.dialog_title));
            // a prescription under review: only a dismiss button, the inquiry stays open
            View dismiss = shown.findViewById(i == 2 ? com.zallara.ff.base.R.id.dialog_btn : com.zallara.ff.base.R.id.dialog_btn_left);
            assertNotNull(dismiss);
            dismiss.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shown.isShowing());
        }
        assertEquals("TREATING", backend.ConsultRoutes.inquiry(server, no(revisit)).getString("inquiryStatus"));
        assertFalse(talk.isFinishing());
    }

    /** The unrated card of a closed inquiry, bound on screen. */
    UiMessageView evaluationCard(TalkActivity talk) {
        RecyclerView list = talk.findViewById(R.id.talk_rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RatingBar stars = list.getChildAt(i).findViewById(R.id.talk_rb_evaluation);
            if (stars != null) return new UiMessageView(stars, list.getChildAt(i).findViewById(R.id.talk_ll_evaluation));
        }
        return null;
    }

    static final class UiMessageView {
        final RatingBar stars;
        final View result;

        UiMessageView(RatingBar stars, View result) {
            this.stars = stars;
            this.result = result;
        }
    }

    static MessageEvaluationBean card(TalkActivity talk) {
        UserEvaluationMessageContent last = (UserEvaluationMessageContent) adapter(talk).getData().get(adapter(talk).getData().size() - 1).getMessage().content;
        return JSON.parseObject(last.getContent(), MessageEvaluationBean.class);
    }

    static void tap(View stars, float x) {
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void userRatesTheClosedInquiryFromItsEvaluationCard() throws Exception {
        String online = inquiry("ONLINE_INQUIRY");
        call(doctorToken, "inquiry/talk/detail?inquiryNo=" + no(online), null);
        call(doctorToken, "inquiry/talk/close?inquiryNo=" + no(online), RequestBody.create(null, new byte[0]));
        appAs(userCell, userToken);
        TalkActivity talk = open(online);
        until(() -> adapter(talk).getData().get(adapter(talk).getData().size() - 1).getMessage().content instanceof UserEvaluationMessageContent);
        UiMessageView card = evaluationCard(talk);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, talk.findViewById(R.id.cl_bottom_talk).getVisibility());   // event_hide_input_panel
        assertEquals(View.GONE, card.result.getVisibility());

        // a star on the card opens the dialog (event_show_evaluation_dialog): doctor, stars, tags
        tap(card.stars, card.stars.getWidth() - 1);
        until(() -> dialog(talk) != null && talk.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TalkEvaluationDialog));
        TalkEvaluationDialog rate = (TalkEvaluationDialog) talk.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TalkEvaluationDialog).findFirst().get();
        View sheet = rate.getView();
        until(() -> "王明".contentEquals(((TextView) sheet.findViewById(R.id.evaluation_tv_name)).getText()));
        assertEquals("主任医师", ((TextView) sheet.findViewById(R.id.evaluation_tv_level)).getText().toString());
        assertEquals("非常满意", ((TextView) sheet.findViewById(R.id.evaluation_tv_score_desc)).getText().toString());
        RecyclerView tags = sheet.findViewById(R.id.evaluation_rv_tag);
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 1080, 2000);
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(1).findViewById(R.id.item_evaluation_tv_tag).performClick();   // 专业耐心
        ((TextView) sheet.findViewById(R.id.evaluation_edt_content)).setText("讲得很清楚");
        sheet.findViewById(R.id.evaluation_tv_submit).performClick();

        // event_update_evaluation_message: the card becomes the result
        until(() -> card(talk).summary);
        assertEquals(5, card(talk).star);
        assertTrue(card(talk).jumpUrl.contains("page/inquiry/evaluation?inquiryNo=" + no(online)));
        assertTrue(call(userToken, "page/inquiry/evaluation?inquiryNo=" + no(online), null).contains("5星 专业耐心"));
        assertEquals(View.VISIBLE, evaluationCard(talk).result.getVisibility());
    }

    @Test
    public void evaluationWithoutAStarIsRefusedAndTheCardStaysOpen() throws Exception {
        String online = inquiry("ONLINE_INQUIRY");
        call(doctorToken, "inquiry/talk/detail?inquiryNo=" + no(online), null);
        call(doctorToken, "inquiry/talk/close?inquiryNo=" + no(online), RequestBody.create(null, new byte[0]));
        appAs(userCell, userToken);
        TalkActivity talk = open(online);
        until(() -> adapter(talk).getData().get(adapter(talk).getData().size() - 1).getMessage().content instanceof UserEvaluationMessageContent);
        TalkEvaluationDialog.show(talk, no(online), 0);
        until(() -> dialog(talk) != null);
        TalkEvaluationDialog rate = (TalkEvaluationDialog) talk.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TalkEvaluationDialog).findFirst().get();
        until(() -> "王明".contentEquals(((TextView) rate.getView().findViewById(R.id.evaluation_tv_name)).getText()));
        rate.getView().findViewById(R.id.evaluation_tv_submit).performClick();
        Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();   // 评价中, hidden on the answer
        until(() -> !loading.isShowing());
        String room = "inquiry/talk/detail?inquiryNo=" + no(online);
        assertFalse(data(call(userToken, room, null)).getJSONObject("inquiryResponse").getBooleanValue("userSummary"));
        assertFalse(card(talk).summary);
        assertTrue(rate.isAdded());
    }
}
