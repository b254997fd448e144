// Stand-in for the wildfirechat client's cn.wildfirechat.remote.SendMessageCallback (the client AAR is not served).
package cn.wildfirechat.remote;

public interface SendMessageCallback {
    void onSuccess(long messageUid, long timestamp);

    void onFail(int errorCode);

    void onPrepare(long messageId, long savedTime);
}
