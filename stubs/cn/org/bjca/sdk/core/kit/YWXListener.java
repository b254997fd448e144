// Stand-in for the BJCA (医网信) CA signing SDK's reply listener (vendor AAR, not served): receives the reply JSON.
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    void callback(String jStr);
}
