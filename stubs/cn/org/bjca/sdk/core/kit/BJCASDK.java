// Stand-in for the BJCA (医网信) CA signing SDK (vendor AAR, not served): keeps the chosen server environment; there is no certificate on this device to clear.
package cn.org.bjca.sdk.core.kit;

import android.content.Context;

import cn.org.bjca.sdk.core.values.EnvType;

public class BJCASDK {

    private static final BJCASDK INSTANCE = new BJCASDK();

    private EnvType envType = EnvType.PUBLIC;

    public static BJCASDK getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(EnvType envType) {
        this.envType = envType;
    }

    public void clearCert(Context context) {
    }
}
