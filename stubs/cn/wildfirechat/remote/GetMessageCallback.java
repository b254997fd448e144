// Stand-in for the wildfirechat client's cn.wildfirechat.remote.GetMessageCallback (the client AAR is not served).
package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

import java.util.List;

public interface GetMessageCallback {
    void onSuccess(List<Message> messages, boolean hasMore);

    void onFail(int errorCode);
}
