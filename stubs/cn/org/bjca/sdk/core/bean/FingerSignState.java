// Stand-in for the BJCA (医网信) CA signing SDK's biometric-signing switch state (vendor AAR, not served).
package cn.org.bjca.sdk.core.bean;

public enum FingerSignState {
    on,
    off
}
