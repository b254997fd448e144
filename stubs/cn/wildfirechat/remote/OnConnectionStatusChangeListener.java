// Stand-in for the wildfirechat client's cn.wildfirechat.remote.OnConnectionStatusChangeListener (the client AAR is not served).
package cn.wildfirechat.remote;

public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChange(int status);
}
