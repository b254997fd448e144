// Stand-in for the wildfirechat client's cn.wildfirechat.message.notification.CreateGroupNotificationContent (the client AAR is not served).
package cn.wildfirechat.message.notification;

import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

/** The tip the server posts when a group is created; content is the group's name. */
@ContentTag(type = 104, flag = PersistFlag.Persist)
public class CreateGroupNotificationContent extends MessageContent {
    public String groupName;

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.content = groupName;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        groupName = payload.content;
    }
}
