/*
 * Robolectric tests that drive the consult chat area against the backend from TestBackend. Each
 * test starts logged out after setUp runs the component initializers. The helpers must be called
 * in order: login() gets a token by SMS login and hands it to LoginService, inquiry() uses that
 * token to create an inquiry, and openRoom() routes to the chat box and waits for the IM user id
 * that login produces. Tests cover a video call that times out, the IM service's login, unread
 * count and logout, the doctor picker creating a group, and how the customer-service routes pick a
 * session or demand login.
 */
package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.chat.ChatActivity;
import com.renvonia.medical.consult.chat.ChatInit;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.TalkInitApp;
import com.renvonia.medical.consult.talk.ui.SelectDoctorFragment;
import com.renvonia.medical.consult.talk.ui.TalkActivity;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.initial.HttpInitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import backend.ConsultRoutes;
import backend.ImRoutes;
import io.rong.calllib.RongCallClient;

/** Calls, the IM/RongCloud services, the doctor picker and the customer-service routes of the chat area. */
@RunWith(RobolectricTestRunner.class)
public class TalkServicesTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Backend that answers the app's HTTP calls and keeps the IM messages; helpers pass it to
     * TestBackend and the ConsultRoutes/ImRoutes accessors.
     */
    private final backend.BackendServer server = backend.TestBackend.get();

    @Before
    public void setUp() {
        // what InitialTask runs on the main thread after consent
        new AppComponentInitial().shoot();
        // Registers the chat module before the talk module and before HTTP is set up, in the same
        // sequence the app's startup task uses.
        new ChatInit().shoot();
        new TalkInitApp().shoot();
        new HttpInitial().initHttp();
        // Logging out here means every test begins as a guest, whatever session an earlier test
        // left behind.
        MisManager.getService(LoginService.class).onLogout();
    }

    /** Logs the phone in through the stand-in and the app's LoginService; answers {token, userId}. */
    private JSONObject login(String cell) throws Exception {
        // Returns the server's user JSON; callers read "token" and "userId" from it.
        JSONObject user = backend.TestBackend.smsLogin(server, cell);
        MisManager.getService(LoginService.class).onLogin(user.getString("token"), cell);
        // Runs the main-thread work that onLogin posted, so the session is in place when the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** A revisit inquiry of the user (the video button is offered only there). */
    private String inquiry(JSONObject user) throws Exception {
        // Creates an ONLINE_INQUIRY through the app's inquiry endpoint with the user's token and
        // reads data.inquiryNo from the JSON reply.
        String no = JSON.parseObject(backend.TestBackend.call(server, user.getString("token"), "inquiry/operate/init",
                "{\"inquiryType\":\"ONLINE_INQUIRY\",\"illnessDesc\":\"右下后牙遇冷热刺激疼痛一周\"}")).getJSONObject("data").getString("inquiryNo");
        // Rewrites the stored record's inquiryType directly on the server so the room treats it as
        // REVISIT_PRESCRIBE.
        ConsultRoutes.inquiry(server, no).put("inquiryType", "REVISIT_PRESCRIBE");
        return no;
    }

    private TalkActivity openRoom(String no) throws Exception {
        // Router starts the room by intent; the next line picks that intent up from the
        // application shadow.
        Router.execute(app, "sykq://app.renvonia.com/chat/openbox?inquiryNo=" + no);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        TalkActivity room = Robolectric.buildActivity(TalkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View video = room.findViewById(R.id.talk_tv_send_video);
        // Ready only when all three hold: the video button is visible (the inquiry is a revisit),
        // the call client exists and the IM client has a current user id, meaning it has
        // connected.
        waitFor(() -> video.getVisibility() == View.VISIBLE && RongCallClient.getInstance() != null
                && io.rong.imlib.RongIMClient.getInstance().getCurrentUserId() != null);
        return room;
    }

    /**
     * Takes every IM message the server holds for the inquiry and keeps those whose "type" equals
     * the given value; the result is empty when none match.
     */
    private static List<JSONObject> cards(backend.BackendServer s, String no, int type) {
        List<JSONObject> all = ImRoutes.of(s).messages(no);
        all.removeIf(m -> m.getIntValue("type") != type);
        return all;
    }

    @Test
    public void videoButtonStartsACallAndItsEndCommitsTheCallRecord() throws Exception {
        String no = inquiry(login("13900139201"));
        // Grants camera and microphone up front so the call can start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TalkActivity room = openRoom(no);
        // Advances the fake clock 600 ms so delayed work queued by the room runs before the button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        room.findViewById(R.id.talk_tv_send_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choice = null;
        // Keeps the last DialogFragment in the manager; if there is none, choice stays null and
        // the next line fails the test.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) choice = (DialogFragment) f;
        ListView list = choice.getDialog().findViewById(R.id.list_view);
        // Chooses the first entry (position 0); the card checked later has audioOnly false, so
        // this entry places a video call.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The call is placed to D1001, the inquiry's doctor on the server.
        assertEquals("D1001", RongCallClient.getInstance().getCallSession().getTargetId());
        // nobody answers: the SDK ends the call after 60 s, the caller reports it, the callee gets the card
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the timeout the SDK has cleared its session.
        assertNull(RongCallClient.getInstance().getCallSession());
        // Exactly one message of type 10006 must reach the server; waitFor keeps polling because
        // the report is sent asynchronously.
        waitFor(() -> cards(server, no, 10006).size() == 1);
        // The card's payload is a JSON string inside the message's "content" field.
        JSONObject card = JSON.parseObject(cards(server, no, 10006).get(0).getString("content"));
        assertEquals("未接通", card.getString("reason"));
        assertFalse(card.getBooleanValue("audioOnly"));
        room.finish();
    }

    @Test
    public void talkServiceLogsInCountsUnreadAndDoctorPickerCreatesTheGroup() throws Exception {
        JSONObject user = login("13900139202");
        String no = inquiry(user);
        ImLoginService im = MisManager.getService(ImLoginService.class);
        im.loginImServer();
        im.loginRyServer();
        // Both logins finish asynchronously, so the flags are polled instead of being read right
        // away.
        waitFor(() -> im.isLoginIm() && im.isLoginRyServer());
        assertEquals(0, im.queryUnReadMessageCount());
        // The user joins the inquiry's group first; only then does the doctor's type-1 message
        // below count as unread for them.
        ImRoutes.of(server).join(no, user.getString("userId"));
        ImRoutes.of(server).post(no, "D1001", 1, "您好，请描述一下症状", null);
        waitFor(() -> im.queryUnReadMessageCount() == 1);
        // Both logouts must clear their flags; the combined assertFalse fails if either one is
        // still set.
        im.loginOutImServer();
        im.loginOutRyServer();
        assertFalse(im.isLoginIm() || im.isLoginRyServer());

        // the attending doctor invites a colleague for a group consultation
        login("13900001001");
        TalkActivity room = openRoom(no);
        SelectDoctorFragment picker = SelectDoctorFragment.getInstance(room, no);
        // Idles so the fragment shown by getInstance is attached and its view inflated.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doctors = picker.getView().findViewById(R.id.select_doctor_rv_list);
        // Two doctors come from the server; the list loads asynchronously.
        waitFor(() -> doctors.getAdapter().getItemCount() == 2);
        // Robolectric does no layout on its own; without measure and layout no view holders exist,
        // and findViewHolderForAdapterPosition would return null.
        doctors.measure(0, 0);
        doctors.layout(0, 0, 1000, 2000);
        // Selects the second doctor (adapter position 1).
        doctors.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.getView().findViewById(R.id.select_doctor_tv_confirm).performClick();
        // Confirming closes the picker once the group has been created.
        waitFor(() -> !picker.isAdded());
        // The name stored under D1003 in the "rySp" preferences shows that the group was set up
        // with that doctor.
        waitFor(() -> "张华".equals(app.getSharedPreferences("rySp", 0).getString("D1003", null)));
    }

    @Test
    public void onlineServiceRouteDispatchesTheSceneAndOpensQiyu() throws Exception {
        // The route takes its JSON payload URL-encoded in the "data" query parameter.
        String data = URLEncoder.encode("{\"prodCode\":\"medical\",\"scene\":\"consult\"}", "UTF-8");
        // pages run routes with their activity
        Router.execute(Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class), "sykq://app.renvonia.com/online/service?data=" + data);
        // Dispatch is asynchronous, so the test waits until some activity has been started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // the scene's session title from the dispatch
        TextView qiyu = (TextView) chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_container).getView();
        // The session title and the unavailability line are joined by a newline.
        assertEquals("问诊客服\n客服暂不可用", qiyu.getText().toString());
    }

    @Test
    public void customerServiceRules() throws Exception {
        androidx.fragment.app.FragmentActivity page = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        // a product the table doesn't know gets the default routing
        Router.execute(page, "sykq://app.renvonia.com/online/medical?data=" + URLEncoder.encode("{\"prodCode\":\"toys\"}", "UTF-8"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The started chat intent carries a JSON string extra "data", and its sessionTitle is the
        // default title.
        assertEquals("在线客服", JSON.parseObject(shadowOf(app).getNextStartedActivity().getStringExtra("data")).getString("sessionTitle"));
        // a scene that needs login while logged out asks for login first and opens no chat
        Router.execute(page, "sykq://app.renvonia.com/online/service?_yylogin=true&data=" + URLEncoder.encode("{\"prodCode\":\"medical\"}", "UTF-8"));
        // One second of fake time lets the async dispatch finish before the started intents are
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drains every started intent. Implicit ones have no component, so they map to null; none
        // may be ChatActivity.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(ChatActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
