// Stand-in for RongCloud's call client (not served): places the one call in progress and runs it to the listener callbacks; no media and no remote party exist here, so an outgoing call rings unanswered until the SDK's 60 s timeout ends it.
package io.rong.calllib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongCallClient {

    /** The SDK's default time an outgoing call rings before it gives up. */
    public static final long CALL_TIMEOUT_MS = 60_000L;

    private static final RongCallClient INSTANCE = new RongCallClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRongCallListener listener;
    private RongCallSession callSession;
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            end(RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE);
        }
    };

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setVoIPCallListener(IRongCallListener callListener) {
        INSTANCE.listener = callListener;
    }

    public RongCallSession getCallSession() {
        return callSession;
    }

    public void startCall(String targetId, RongCallCommon.CallMediaType mediaType) {
        if (callSession != null) return;
        callSession = new RongCallSession(RongIMClient.getInstance().getCurrentUserId(), targetId, mediaType);
        final RongCallSession session = callSession;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCallOutgoing(session, null);
            }
        });
        handler.postDelayed(noAnswer, CALL_TIMEOUT_MS);
    }

    private void end(RongCallCommon.CallDisconnectedReason reason) {
        handler.removeCallbacks(noAnswer);
        RongCallSession session = callSession;
        if (session == null) return;
        callSession = null;
        session.endTime = System.currentTimeMillis();
        if (listener != null) listener.onCallDisconnected(session, reason);
    }
}
