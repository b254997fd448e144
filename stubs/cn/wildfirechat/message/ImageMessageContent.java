// Stand-in for the wildfirechat client's cn.wildfirechat.message.ImageMessageContent (the client AAR is not served).
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

/** A picture: localPath on the sending device, remoteUrl once sent. */
@ContentTag(type = 3, flag = PersistFlag.Persist_And_Count)
public class ImageMessageContent extends MessageContent {
    public String localPath;
    public String remoteUrl;
    private String thumbPara;

    public ImageMessageContent() {
    }

    public ImageMessageContent(String path) {
        this.localPath = path;
    }

    public void setThumbPara(String thumbPara) {
        this.thumbPara = thumbPara;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = "[图片]";
        payload.content = thumbPara;
        payload.remoteMediaUrl = remoteUrl;
        payload.localMediaPath = localPath;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        thumbPara = payload.content;
        remoteUrl = payload.remoteMediaUrl;
        localPath = payload.localMediaPath;
    }
}
