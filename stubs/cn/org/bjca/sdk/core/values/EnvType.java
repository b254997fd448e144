// Stand-in for the BJCA (医网信) CA signing SDK's server environments (vendor AAR, not served).
package cn.org.bjca.sdk.core.values;

public enum EnvType {
    INTEGRATE,
    PUBLIC
}
