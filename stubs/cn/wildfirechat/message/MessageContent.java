// Stand-in for the wildfirechat client's cn.wildfirechat.message.MessageContent (the client AAR is not served).
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * A message's content. Subclasses carry a @ContentTag and turn themselves into a payload and back;
 * extra travels with every content.
 */
public abstract class MessageContent {
    public String extra;

    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.type = getMessageContentType();
        payload.extra = extra;
        return payload;
    }

    public void decode(MessagePayload payload) {
        extra = payload.extra;
    }

    public int getMessageContentType() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? 0 : tag.type();
    }

    public PersistFlag getPersistFlag() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? PersistFlag.No_Persist : tag.flag();
    }
}
