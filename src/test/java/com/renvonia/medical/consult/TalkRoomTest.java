/*
 * Exercises an inquiry's chat room end to end against the test backend and its IM routes. setUp
 * logs in by SMS and into IM, then creates an online inquiry and keeps its number and jump URL.
 * open routes that URL from a blank launcher activity and builds the chat activity from the intent
 * it started. doctorPosts seeds the doctor's messages before the room opens. types, row, text and
 * shown read the adapter data and the laid-out rows, which the tall screen qualifier lets exist
 * all at once. This class's own waitFor advances the main looper while polling, so delayed UI work
 * keeps running.
 */
package com.renvonia.medical.consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.*;
import com.luck.picture.lib.config.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.adapter.TalkMessageAdapter;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.model.TalkModel;
import com.renvonia.medical.consult.talk.ui.TalkActivity;
import com.zallara.ff.base.initial.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import cn.wildfirechat.message.*;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

/** An inquiry's chat room (history, providers), sending, the doctor's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h8000dp") // every row laid out at once
public class TalkRoomTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    /**
     * Extra that addresses a message to the user side; the role-filter test shows that
     * doctor-addressed ones are dropped.
     */
    static final String TO_USER = "{\"toUserRole\":\"user\"}";
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final backend.ImRoutes im = backend.ImRoutes.of(server);
    ImLoginService imService;
    android.app.Activity launch;
    String token, userId, inquiryNo, jumpUrl;

    @Before
    public void setUp() throws Exception {
        backend.TestBackend.init(app, "");
        new com.renvonia.medical.consult.talk.TalkInitApp().shoot();
        // SMS login, then the IM login the home tab runs
        String cell = "137" + (10000000 + System.nanoTime() % 90000000);
        JSONObject login = backend.TestBackend.login(server, cell);
        token = login.getString("token");
        userId = login.getString("userId");
        imService = MisManager.getService(ImLoginService.class);
        imService.loginImServer();
        waitFor(imService::isLoginIm);
        JSONObject inquiry = call("inquiry/operate/init", "{\"inquiryType\":\"ONLINE_INQUIRY\",\"illnessDesc\":\"右下后牙冷热刺激痛三天了\"}");
        inquiryNo = inquiry.getString("inquiryNo");
        jumpUrl = inquiry.getString("jumpUrl");
        // A bare activity used only as the context for routing, so the intent the router starts
        // can be captured from it.
        launch = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
    }

    JSONObject call(String path, String json) throws Exception {
        return JSON.parseObject(backend.TestBackend.call(server, token, path, json)).getJSONObject("data");
    }

    /** The doctor's messages (type, content, ...) sent while the user was away; the client pulls them before the room opens. */
    void doctorPosts(Object... typeContent) throws Exception {
        // Opening the detail once makes the server post its cards first. The final wait expects
        // one unread per type/content pair plus one: six pairs (12 arguments) wait for 7.
        call("inquiry/talk/detail?inquiryNo=" + inquiryNo, null); // the room's first open posts the two cards
        im.join(inquiryNo, userId);
        // Arguments are read in pairs, an Integer type at even indexes and its content string
        // after it, with single quotes turned into double quotes.
        for (int i = 0; i < typeContent.length; i += 2)
            im.post(inquiryNo, "D1001", (Integer) typeContent[i], ((String) typeContent[i + 1]).replace('\'', '"'), TO_USER);
        waitFor(() -> imService.queryUnReadMessageCount() == typeContent.length / 2 + 1);
    }

    /** Waits for async answers; delayed main-thread work (the 200 ms message delay) runs. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds. Each round advances the looper clock by 300 ms and sleeps 10 ms of
        // real time, so the limit is about 120 s of looper time before "timed out".
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(10);
        }
    }

    TalkActivity open() {
        Router.execute(launch, jumpUrl);
        // Depends on setUp's jumpUrl; the activity is built from whatever intent the router
        // started on the launcher.
        return Robolectric.buildActivity(TalkActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
    }

    static List<Integer> types(TalkActivity room) {
        List<Integer> types = new ArrayList<>();
        for (UiMessage m : ((TalkMessageAdapter) ((RecyclerView) room.findViewById(R.id.talk_rv_list)).getAdapter()).getData()) types.add(m.getType());
        return types;
    }

    /**
     * Returns the view of the nth (0-based) item of the given type, or null if there is none or it
     * is not laid out. nth only counts down on matching types: for types [1,3,1], asking for type
     * 1 with nth 1 returns position 2.
     */
    static View row(TalkActivity room, int type, int nth) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays it out
        List<Integer> types = types(room);
        for (int i = 0; i < types.size(); i++)
            if (types.get(i) == type && nth-- == 0) return ((RecyclerView) room.findViewById(R.id.talk_rv_list)).getLayoutManager().findViewByPosition(i);
        return null;
    }

    static View root(TalkActivity room) {
        return room.getWindow().getDecorView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Matches the searchable content of the messages the IM route has stored for this inquiry.
     */
    boolean onServer(String text) {
        return im.messages(inquiryNo).stream().anyMatch(m -> text.equals(m.getString("searchableContent")));
    }

    @Test
    public void openingTheRoomShowsTitleStatusCountdownAndEveryKindOfMessage() throws Exception {
        // connectTime 1000 and endTime 66000 give 65 s, which the row shows as "01:05".
        String call = "{'connectTime':1000,'endTime':66000,'reason':'通话时长','status':2}";
        String prescr = "{'diagnose':'急性牙髓炎','inquiryResponse':{'inquiryFamilyInfo':{'userName':'张三'}}}";
        doctorPosts(1, "请描述一下疼痛的时间", 10005, prescr, 10006, call, 11000, "医生已接诊", 11001, "用户已评价", 10004, "{}");
        TalkActivity room = open();
        waitFor(() -> types(room).contains(10004));
        assertEquals("王明", room.getTitle().toString());
        assertTrue(text(root(room), R.id.talk_tv_countdown).startsWith("剩余23小时"));
        // A time tip comes first, then the order and doctor cards, then the posted messages in the
        // order they were sent.
        assertEquals(Arrays.asList(20000, 10000, 10003, 1, 10005, 10006, 11000, 11001, 10004), types(room));
        assertEquals("右下后牙冷热刺激痛三天了", text(row(room, 10000, 0), R.id.item_order_tv_desc));
        assertEquals("王明", text(row(room, 10003, 0), R.id.item_doctor_tv_name));
        assertEquals("请描述一下疼痛的时间", text(row(room, 1, 0), R.id.item_receiver_tv_text));
        assertEquals("急性牙髓炎", text(row(room, 10005, 0), R.id.item_prescribe_tv_fda));
        assertEquals("通话时长  01:05", text(row(room, 10006, 0), R.id.item_receiver_tv_call));
        assertEquals("医生已接诊", text(row(room, 11000, 0), R.id.item_message_tv_tip));
        assertEquals("用户未评价", text(row(room, 11001, 0), R.id.item_message_tv_tip)); // rewritten from the detail
        assertNotNull(row(room, 20000, 0));
        assertNotNull(row(room, 10004, 0)); // the unrated evaluation card closes the input
        waitFor(() -> room.findViewById(R.id.cl_bottom_talk).getVisibility() == View.GONE);
    }

    @Test
    public void sentTextAndPicturesShowTheirStateStayAndFailedOnesResend() throws Exception {
        Object[] old = new Object[50];
        // 25 old texts fill the 50 slots in type/content pairs. With the two cards that makes 27
        // messages, and the first page holds the newest 20. The doctor card is therefore missing
        // until onRefresh loads the older page with the order card.
        for (int i = 0; i < 50; i += 2) { old[i] = 1; old[i + 1] = "旧消息" + i; }
        doctorPosts(old);
        TalkActivity room = open();
        waitFor(() -> types(room).contains(1));
        assertFalse(types(room).contains(10003)); // 27 messages: the first page holds the newest 20
        room.onRefresh();
        waitFor(() -> types(room).contains(10000));
        EditText edit = room.findViewById(R.id.talk_edt_message);
        edit.setText("还是很疼");
        room.findViewById(R.id.talk_tv_sender).performClick();
        // The old texts take type-1 indexes 0 to 24, so the user's first text is index 25.
        assertEquals("还是很疼", text(row(room, 1, 25), R.id.item_sender_tv_text));
        waitFor(() -> onServer("还是很疼") && !shown(row(room, 1, 25), R.id.item_pb_progress));
        // two pictures, handed over as the picker hands them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        room.findViewById(R.id.talk_tv_select_media).performClick();
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            LocalMedia media = new LocalMedia();
            // Each file's content is its own name, so the copy on the server can be identified by
            // its bytes.
            media.setPath(java.nio.file.Files.write(new File(app.getCacheDir(), name).toPath(), name.getBytes()).toString());
            media.setChooseModel(PictureMimeType.ofImage());
            picked.add(media);
        }
        PictureSelectionConfig.listener.onResult(picked);
        for (int n : new int[]{0, 1}) // each row shows its own send state
            waitFor(() -> !shown(row(room, 3, n), R.id.item_pb_progress) && !shown(row(room, 3, n), R.id.item_iv_message_error));
        // each went to the IM server first: the doctor loads it from there
        List<String> sent = new ArrayList<>();
        // Downloads each image message's remote copy; the order a then b shows the uploads kept
        // the picked order.
        for (JSONObject m : im.messages(inquiryNo)) if (m.getIntValue("type") == 3) sent.add(new String(backend.TestBackend.bytes(m.getString("remoteMediaUrl"))));
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), sent);
        // tapping the first picture opens that picture, not the last one drawn
        row(room, 3, 0).findViewById(R.id.item_sender_iv_image).performClick();
        // The preview's "message" extra is URL-encoded JSON, and its first image must be the
        // tapped one.
        String big = java.net.URLDecoder.decode(shadowOf(app).getNextStartedActivity().getStringExtra("message"), "UTF-8");
        assertEquals("a.jpg", new String(backend.TestBackend.bytes(JSON.parseObject(big).getJSONArray("imgList").getJSONObject(0).getString("fullUrl"))));
        // sent while the IM is down: fails; the error icon resends it once it is up again
        imService.loginOutImServer();
        edit.setText("网络断了");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        room.findViewById(R.id.talk_tv_sender).performClick();
        // With IM logged out the send fails, and the second user text (index 26) shows its error
        // icon.
        waitFor(() -> shown(row(room, 1, 26), R.id.item_iv_message_error));
        imService.loginImServer();
        waitFor(imService::isLoginIm);
        // Tapping the error icon after IM is back resends the message; the wait requires it on the
        // server and the icon gone.
        row(room, 1, 26).findViewById(R.id.item_iv_message_error).performClick();
        waitFor(() -> onServer("网络断了") && !shown(row(room, 1, 26), R.id.item_iv_message_error));
        // the doctor answers while the room is open
        im.post(inquiryNo, "D1001", 1, "建议尽快来院做根管治疗", TO_USER);
        // The live reply is the next type-1 row, index 27.
        waitFor(() -> row(room, 1, 27) != null);
        assertEquals("建议尽快来院做根管治疗", text(row(room, 1, 27), R.id.item_receiver_tv_text));
        // opened again: all still there
        room.finish();
        TalkActivity again = open();
        waitFor(() -> types(again).contains(3));
        int texts = (int) types(again).stream().filter(t -> t == 1).count();
        // After reopening, the last three text rows are the user's two texts and the doctor's
        // reply, hence texts - 3 and texts - 2.
        assertEquals("还是很疼", text(row(again, 1, texts - 3), R.id.item_sender_tv_text));
        assertEquals("网络断了", text(row(again, 1, texts - 2), R.id.item_sender_tv_text));
        assertFalse(shown(row(again, 1, texts - 2), R.id.item_iv_message_error));
        assertNotNull(row(again, 3, 1));
    }

    @Test
    public void countdownTimeTipsAndRoleFilter() throws Exception {
        // An end time 90 s ahead makes the countdown read 0 hours 1 minute; the later 91 s idle
        // passes it.
        backend.ConsultRoutes.inquiry(server, inquiryNo).put("consultEndTime", System.currentTimeMillis() + 90_000);
        TalkActivity room = open();
        waitFor(() -> types(room).contains(10003));
        assertEquals("剩余0小时1分钟", text(root(room), R.id.talk_tv_countdown));
        assertEquals("问诊中", text(root(room), R.id.talk_tv_status));
        assertTrue(shown(root(room), R.id.cl_bottom_talk));
        // a message for the doctor's side is dropped, one for the user shown
        im.post(inquiryNo, "D1001", 1, "给医生看的", "{\"toUserRole\":\"doctor\"}");
        im.post(inquiryNo, "D1001", 1, "给患者看的", TO_USER);
        waitFor(() -> types(room).contains(1));
        // Only one text row appears, so the doctor-addressed message was dropped.
        assertEquals(1, types(room).stream().filter(t -> t == 1).count());
        // time tips: before a page's first message and after gaps over 60 s
        TalkModel model = ReflectionHelpers.callInstanceMethod(room, "getViewModel");
        long t = System.currentTimeMillis();
        int before = types(room).size();
        // Gaps between messages: 29 s gives no tip, 71 s and 61 s each get one, and a tip always
        // leads the page. That yields [tip,1,1,tip,1,tip,1] at the top of the list.
        model.mHistoryMessageList.setValue(Arrays.asList(text(t - 200_000), text(t - 171_000), text(t - 100_000), text(t - 39_000)));
        assertEquals(Arrays.asList(20000, 1, 1, 20000, 1, 20000, 1), types(room).subList(0, 7));
        model.mNewMessageList.setValue(new ArrayList<>(Collections.singletonList(text(t + 121_000))));
        model.mNewMessageList.setValue(new ArrayList<>(Collections.singletonList(text(t + 151_000))));
        // After the 7 history rows, the message at t+121 s gets a tip. The one at t+151 s, 30 s
        // later, does not.
        assertEquals(Arrays.asList(20000, 1, 1), types(room).subList(before + 7, before + 10));
        // the time runs out: input closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // Once the end time has passed, the input bar hides and the status switches to ended.
        assertFalse(shown(root(room), R.id.cl_bottom_talk));
        assertEquals("问诊已结束", text(root(room), R.id.talk_tv_status));
    }

    /**
     * Builds a received, already-read group text in this inquiry's conversation with the given
     * server time, wrapped as a type-1 row.
     */
    UiMessage text(long time) {
        Message m = new Message();
        m.conversation = new Conversation(Conversation.ConversationType.Group, inquiryNo);
        m.content = new TextMessageContent("t" + time);
        m.status = MessageStatus.Readed;
        m.direction = cn.wildfirechat.message.core.MessageDirection.Receive;
        m.serverTime = time;
        return new UiMessage(1, m);
    }
}
