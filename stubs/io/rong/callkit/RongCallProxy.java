// Stand-in for the app's customised RongCloud CallKit proxy (not served): the one listener the screen sets with setDiyCallListener becomes the call client's listener.
package io.rong.callkit;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;

public class RongCallProxy {

    private static final RongCallProxy INSTANCE = new RongCallProxy();

    private RongCallProxy() {
    }

    public static RongCallProxy getInstance() {
        return INSTANCE;
    }

    public void setDiyCallListener(IRongCallListener listener) {
        RongCallClient.setVoIPCallListener(listener);
    }
}
