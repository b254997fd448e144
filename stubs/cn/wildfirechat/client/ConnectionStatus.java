// Stand-in for the wildfirechat client's cn.wildfirechat.client.ConnectionStatus (the client AAR is not served).
package cn.wildfirechat.client;

public interface ConnectionStatus {
    int ConnectionStatusTokenIncorrect = -4;
    int ConnectionStatusLogout = -2;
    int ConnectionStatusUnconnected = -1;
    int ConnectionStatusConnecting = 0;
    int ConnectionStatusConnected = 1;
}
