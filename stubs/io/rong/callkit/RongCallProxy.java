// Stand-in for the app's customised RongCloud CallKit proxy (not served): the call client's listener, handing every callback on to the one listener the screen sets with setDiyCallListener.
package io.rong.callkit;

import android.view.SurfaceView;

import java.util.HashMap;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public class RongCallProxy implements IRongCallListener {

    private static final RongCallProxy INSTANCE = new RongCallProxy();

    private IRongCallListener diyListener;

    private RongCallProxy() {
        RongCallClient.setVoIPCallListener(this);
    }

    public static RongCallProxy getInstance() {
        return INSTANCE;
    }

    public void setDiyCallListener(IRongCallListener listener) {
        diyListener = listener;
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        if (diyListener != null) diyListener.onCallOutgoing(callSession, localVideo);
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        if (diyListener != null) diyListener.onCallConnected(callSession, localVideo);
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        if (diyListener != null) diyListener.onCallDisconnected(callSession, reason);
    }

    @Override
    public void onRemoteUserRinging(String userId) {
        if (diyListener != null) diyListener.onRemoteUserRinging(userId);
    }

    @Override
    public void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType mediaType) {
        if (diyListener != null) diyListener.onRemoteUserAccept(userId, mediaType);
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
        if (diyListener != null) diyListener.onRemoteUserJoined(userId, mediaType, userType, remoteVideo);
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
        if (diyListener != null) diyListener.onRemoteUserInvited(userId, mediaType);
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
        if (diyListener != null) diyListener.onRemoteUserLeft(userId, reason);
    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
        if (diyListener != null) diyListener.onMediaTypeChanged(userId, mediaType, video);
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        if (diyListener != null) diyListener.onError(errorCode);
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
        if (diyListener != null) diyListener.onRemoteCameraDisabled(userId, disabled);
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {
        if (diyListener != null) diyListener.onRemoteMicrophoneDisabled(userId, disabled);
    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
        if (diyListener != null) diyListener.onNetworkReceiveLost(userId, lossRate);
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
        if (diyListener != null) diyListener.onNetworkSendLost(lossRate, delay);
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
        if (diyListener != null) diyListener.onFirstRemoteVideoFrame(userId, height, width);
    }

    @Override
    public void onAudioLevelSend(String audioLevel) {
        if (diyListener != null) diyListener.onAudioLevelSend(audioLevel);
    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevel) {
        if (diyListener != null) diyListener.onAudioLevelReceive(audioLevel);
    }

    @Override
    public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView surfaceView) {
        if (diyListener != null) diyListener.onRemoteUserPublishVideoStream(userId, streamId, tag, surfaceView);
    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {
        if (diyListener != null) diyListener.onRemoteUserUnpublishVideoStream(userId, streamId, tag);
    }
}
