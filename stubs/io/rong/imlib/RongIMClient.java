// Stand-in for RongCloud's IM client (not served): no cloud here; connect accepts a token the backend stand-in issued ("<userId>|<secret>") as that user, anything else fails with RC_CONN_TOKEN_INCORRECT.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread, like the SDK: onDatabaseOpened first, then onSuccess or onError. */
    public static void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the text before the first bar is used, as the user ID; the rest is merely
                // required to be non-empty and is checked against nothing, unlike the SDK, whose
                // server verifies the whole token.
                int bar = token == null ? -1 : token.indexOf('|');
                if (bar <= 0 || bar == token.length() - 1) {
                    INSTANCE.status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
                    if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                    return;
                }
                INSTANCE.currentUserId = token.substring(0, bar);
                INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                if (callback != null) {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(INSTANCE.currentUserId);
                }
            }
        });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Only local state is cleared here, while the SDK's logout also disconnects from the server
     * and stops push notifications.
     */
    public void logout() {
        currentUserId = null;
        status = ConnectionStatusListener.ConnectionStatus.SIGN_OUT;
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, UNCONNECTED, SIGN_OUT
        }
    }
}
