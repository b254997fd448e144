// Stand-in for the wildfirechat client's cn.wildfirechat.remote.OnReceiveMessageListener (the client AAR is not served).
package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

import java.util.List;

public interface OnReceiveMessageListener {
    void onReceiveMessage(List<Message> messages, boolean hasMore);
}
