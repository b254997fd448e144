// Stand-in for the wildfirechat client's cn.wildfirechat.remote.ChatManager (the client AAR and its native core are not served): talks to the IM routes of the backend stand-in over HTTP.
package cn.wildfirechat.remote;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import cn.wildfirechat.client.ConnectionStatus;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.message.notification.CreateGroupNotificationContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.model.UserInfo;

/**
 * The IM client. init(app, serverHost) once; connect(userId, token) logs in (the token goes as
 * "Authorization: Bearer"); while connected a daemon thread pulls the messages others post to the
 * user's groups and hands them to the receive listeners. A picture's file is uploaded to the
 * server (im/media/upload) before its message is sent. Requests run on the work thread;
 * callbacks and listeners run on the main thread.
 */
public class ChatManager {
    /** Pause between two pulls while connected. */
    private static final long PULL_INTERVAL_MS = 1000;

    private static ChatManager INST;

    private final String serverHost;
    private HandlerThread workThread;
    private Handler workHandler;
    private final Map<Integer, Class<? extends MessageContent>> contentTypes = new ConcurrentHashMap<>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<OnConnectionStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    /** Messages this client has seen, by local id. */
    private final Map<Long, Message> messages = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    /** Local ids of messages not yet on the server are negative. */
    private final AtomicLong localIds = new AtomicLong();

    private volatile String userId;
    private volatile String token;
    private volatile int connectionStatus = ConnectionStatus.ConnectionStatusUnconnected;
    private volatile int unread;
    private volatile long lastUid;
    private volatile Thread puller;

    private ChatManager(String serverHost) {
        this.serverHost = serverHost.endsWith("/") ? serverHost : serverHost + "/";
        // Only these three content types are known to this stub, where the library registers its
        // full set of built-in contents; a server message of any other type is skipped in
        // toMessages.
        registerMessageContent(TextMessageContent.class);
        registerMessageContent(ImageMessageContent.class);
        registerMessageContent(CreateGroupNotificationContent.class);
    }

    /** Sets the client up once; later calls keep the first one. */
    public static synchronized void init(Application application, String serverHost) {
        if (INST == null) {
            INST = new ChatManager(serverHost);
        }
    }

    public static ChatManager Instance() {
        if (INST == null) {
            throw new IllegalStateException("ChatManager.init() has not been called");
        }
        return INST;
    }

    public void registerMessageContent(Class<? extends MessageContent> contentClass) {
        try {
            contentTypes.put(contentClass.newInstance().getMessageContentType(), contentClass);
        } catch (Exception e) {
            throw new IllegalArgumentException(contentClass + " needs a public no-arg constructor", e);
        }
    }

    /** The thread requests run on; made again if its looper has been quit. */
    public synchronized Handler getWorkHandler() {
        if (workThread == null || !workThread.isAlive()) {
            workThread = new HandlerThread("wfc-work");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getImageThumbPara() {
        return null;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    // ---- connection ----

    /** Logs in on the work thread; the status listeners hear Connecting, then Connected or TokenIncorrect. */
    public boolean connect(final String userId, final String token) {
        if (connectionStatus == ConnectionStatus.ConnectionStatusConnected && TextUtils.equals(userId, this.userId)
                && TextUtils.equals(token, this.token)) {
            return false;
        }
        stopPulling();
        this.userId = userId;
        this.token = token;
        setStatus(ConnectionStatus.ConnectionStatusConnecting);
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = request("POST", "im/connect", new JSONObject());
                if (data == null || !TextUtils.equals(userId, data.getString("userId"))) {
                    setStatus(ConnectionStatus.ConnectionStatusTokenIncorrect);
                    return;
                }
                lastUid = data.getLongValue("lastUid");
                unread = data.getIntValue("unread");
                setStatus(ConnectionStatus.ConnectionStatusConnected);
                startPulling();
            }
        });
        return true;
    }

    /**
     * disablePush and clearSession are ignored here; the library uses them to stop push and to
     * delete the user's data on the device, while this stub only clears its in-memory messages and
     * unread count.
     */
    public void disconnect(boolean disablePush, boolean clearSession) {
        stopPulling();
        userId = null;
        token = null;
        unread = 0;
        messages.clear();
        setStatus(ConnectionStatus.ConnectionStatusLogout);
    }

    public void addConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeConnectionChangeListener(OnConnectionStatusChangeListener listener) {
        statusListeners.remove(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    private void setStatus(final int status) {
        connectionStatus = status;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionStatusChangeListener listener : statusListeners) {
                    listener.onConnectionStatusChange(status);
                }
            }
        });
    }

    private synchronized void startPulling() {
        final Thread thread = new Thread("wfc-pull") {
            @Override
            public void run() {
                while (puller == this) {
                    pull();
                    try {
                        Thread.sleep(PULL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        puller = thread;
        thread.start();
    }

    private synchronized void stopPulling() {
        Thread thread = puller;
        puller = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Fetches what others posted since the last pull and hands it to the receive listeners. */
    private void pull() {
        JSONObject data = request("GET", "im/message/pull?after=" + lastUid, null);
        if (data == null) {
            return;
        }
        unread = data.getIntValue("unread");
        lastUid = Math.max(lastUid, data.getLongValue("lastUid"));
        JSONArray fresh = new JSONArray();
        JSONArray all = data.getJSONArray("messages");
        for (int i = 0; all != null && i < all.size(); i++) {
            // a message already handed out by getMessages is not received again
            if (!messages.containsKey(all.getJSONObject(i).getLongValue("messageUid"))) {
                fresh.add(all.getJSONObject(i));
            }
        }
        final List<Message> received = toMessages(fresh);
        if (received.isEmpty()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnReceiveMessageListener listener : receiveListeners) {
                    // each listener may filter its own list
                    listener.onReceiveMessage(new ArrayList<>(received), false);
                }
            }
        });
    }

    // ---- messages ----

    /**
     * Pages a conversation: with before, the count messages older than fromIndex (0 = the newest);
     * otherwise the count messages after it. Oldest first.
     */
    public void getMessages(Conversation conversation, long fromIndex, boolean before, int count, String withUser,
                            final GetMessageCallback callback) {
        // Each page is fetched from the IM server on the calling thread, where the library reads
        // its local message store; withUser is ignored, and a failed request gives onFail(-1).
        final JSONObject data = request("GET", "im/message/page?target=" + encode(conversation.target)
                + "&type=" + conversation.type.getValue()
                + "&from=" + fromIndex + "&before=" + before + "&count=" + count, null);
        final List<Message> list = data == null ? null : toMessages(data.getJSONArray("messages"));
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (list == null) {
                    callback.onFail(-1);
                } else {
                    callback.onSuccess(list, data.getBooleanValue("hasMore"));
                }
            }
        });
    }

    /**
     * Empty in this stub: the library records the timestamp on the conversation kept on the
     * device.
     */
    public void setConversationTimestamp(Conversation conversation, long timestamp) {
    }

    /** Changes a message's status; Readed also marks the conversation read up to it on the server. */
    public boolean updateMessage(long messageId, MessageStatus status) {
        final Message message = messages.get(messageId);
        if (message == null) {
            return false;
        }
        message.status = status;
        if (status == MessageStatus.Readed && message.messageUid > 0) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    JSONObject body = new JSONObject();
                    body.put("target", message.conversation.target);
                    body.put("messageUid", message.messageUid);
                    JSONObject data = request("POST", "im/message/read", body);
                    if (data != null) {
                        unread = data.getIntValue("unread");
                    }
                }
            });
        }
        return true;
    }

    /** Sends a new message: sender, local id, time and Sending are set; onPrepare, then onSuccess or onFail. */
    public void sendMessage(Message message, SendMessageCallback callback) {
        sendSavedMessage(message, 0, callback);
    }

    /** Sends a message again (or for the first time) under its local id. */
    public void sendSavedMessage(final Message message, int expireDuration, final SendMessageCallback callback) {
        // expireDuration is ignored here, unlike the library, which passes it on with the message.
        if (message.messageId == 0) {
            message.messageId = -localIds.incrementAndGet();
        }
        message.sender = userId;
        message.direction = MessageDirection.Send;
        message.status = MessageStatus.Sending;
        if (message.serverTime == 0) {
            message.serverTime = System.currentTimeMillis();
        }
        messages.put(message.messageId, message);
        final long messageId = message.messageId;
        final long savedTime = message.serverTime;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPrepare(messageId, savedTime);
                }
            }
        });
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean uploaded = true;
                if (message.content instanceof ImageMessageContent) {
                    ImageMessageContent image = (ImageMessageContent) message.content;
                    // the picture goes to the IM server first; receivers load it from the address it answers
                    if (TextUtils.isEmpty(image.remoteUrl) && !TextUtils.isEmpty(image.localPath)) {
                        image.remoteUrl = upload(image.localPath);
                    }
                    uploaded = !TextUtils.isEmpty(image.remoteUrl);
                }
                MessagePayload payload = message.content.encode();
                JSONObject body = (JSONObject) JSON.toJSON(payload);
                body.put("target", message.conversation.target);
                body.put("conversationType", message.conversation.type.getValue());
                final JSONObject data = userId == null || !uploaded ? null : request("POST", "im/message/send", body);
                if (data != null) {
                    message.messageUid = data.getLongValue("messageUid");
                    message.serverTime = data.getLongValue("timestamp");
                    message.status = MessageStatus.Sent;
                } else {
                    message.status = MessageStatus.Send_Failure;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (data != null) {
                            callback.onSuccess(message.messageUid, message.serverTime);
                        } else {
                            callback.onFail(-1);
                        }
                    }
                });
            }
        });
    }

    /** Unread messages others posted to the user's conversations, as of the last pull or read. */
    public UnreadCount getUnreadCountFiltered(List<Conversation.ConversationType> conversationTypes, List<Integer> lines) {
        // Both filters are ignored in this stub: it returns the one server-wide count, where the
        // library counts only conversations of the given types and lines.
        UnreadCount count = new UnreadCount();
        count.unread = unread;
        return count;
    }

    /** The cached user; unknown users are fetched on the work thread and null is returned meanwhile. */
    public UserInfo getUserInfo(final String userId, boolean refresh) {
        if (userId == null) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null || refresh) {
            getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    fetchUser(userId);
                }
            });
        }
        // Unknown users give null here until fetched, where the library returns a placeholder
        // UserInfo for the id.
        return info;
    }

    private void fetchUser(String userId) {
        JSONObject data = request("GET", "im/user/info?userId=" + encode(userId), null);
        if (data != null) {
            users.put(userId, data.toJavaObject(UserInfo.class));
        }
    }

    /** Server messages to Message objects; senders' user info is fetched before they are shown. */
    private List<Message> toMessages(JSONArray array) {
        List<Message> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Class<? extends MessageContent> type = contentTypes.get(item.getIntValue("type"));
            if (type == null) {
                continue;
            }
            MessageContent content;
            try {
                content = type.newInstance();
            } catch (Exception e) {
                continue;
            }
            content.decode(item.toJavaObject(MessagePayload.class));
            Message message = new Message();
            message.conversation = new Conversation(
                    Conversation.ConversationType.type(item.getIntValue("conversationType")), item.getString("target"));
            message.content = content;
            message.sender = item.getString("sender");
            message.messageUid = item.getLongValue("messageUid");
            // Server messages reuse their server uid as local id, so pull's containsKey check on
            // messageUid matches them; the library gives stored messages ids of its own.
            message.messageId = message.messageUid;
            message.serverTime = item.getLongValue("timestamp");
            if (TextUtils.equals(message.sender, userId)) {
                message.direction = MessageDirection.Send;
                message.status = MessageStatus.Sent;
            } else {
                message.direction = MessageDirection.Receive;
                message.status = item.getBooleanValue("read") ? MessageStatus.Readed : MessageStatus.Unread;
            }
            messages.put(message.messageId, message);
            if (message.sender != null && !users.containsKey(message.sender)) {
                fetchUser(message.sender);
            }
            list.add(message);
        }
        return list;
    }

    /** Uploads a picture file to the IM server; the address it is served at, or null on any failure. */
    private String upload(String localPath) {
        try {
            byte[] bytes = Files.readAllBytes(new File(localPath).toPath());
            JSONObject data = request("POST", "im/media/upload", bytes, "application/octet-stream");
            return data == null ? null : data.getString("url");
        } catch (IOException e) {
            return null;
        }
    }

    private JSONObject request(String method, String path, JSONObject body) {
        return request(method, path, body == null ? null : body.toJSONString().getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** One call to the IM server; answers the envelope's data, or null on any failure. */
    private JSONObject request(String method, String path, byte[] body, String type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverHost + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            JSONObject envelope;
            try (InputStream in = connection.getInputStream()) {
                envelope = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
            }
            if (!"ok".equals(envelope.getString("stat"))) {
                return null;
            }
            JSONObject data = envelope.getJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
