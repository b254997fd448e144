// Stand-in for RongCloud's call session (not served): the parties, media type and times of one call.
package io.rong.calllib;

public class RongCallSession {

    public RongCallSession(String selfUserId, String targetId, RongCallCommon.CallMediaType mediaType) {
        this.selfUserId = selfUserId;
        this.callerUserId = selfUserId;
        this.inviterUserId = selfUserId;
        this.targetId = targetId;
        this.mediaType = mediaType;
    }

    String selfUserId;
    String callerUserId;
    String inviterUserId;
    String targetId;
    RongCallCommon.CallMediaType mediaType;
    /**
     * This class never assigns these, so getActiveTime and getEndTime return 0, whereas the SDK
     * records when the call connected and ended.
     */
    long activeTime;
    long endTime;

    public String getSelfUserId() {
        return selfUserId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
