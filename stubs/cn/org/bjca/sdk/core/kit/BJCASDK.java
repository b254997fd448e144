// Stand-in for the BJCA (医网信) CA signing SDK (vendor AAR, not served): no certificate service is reachable, so every
// certificate, PIN, stamp and signing call answers through its listener that the service is not there, no certificate
// is kept on this device, no stamp is drawn and biometric signing stays off.
package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.values.EnvType;

public class BJCASDK {

    private static final BJCASDK INSTANCE = new BJCASDK();

    /** The SDK's reply when its service cannot be reached. */
    private static final String NO_SERVICE = "{\"status\":\"0x81400001\",\"message\":\"无法连接医网信证书服务\"}";

    public static BJCASDK getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(EnvType envType) {
    }

    public void clearCert(Context context) {
    }

    public void certDown(Activity activity, String clientId, String phone, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    public void certUpdate(Activity activity, String clientId, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    public void keepPin(Activity activity, String clientId, int days, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    public void certResetPin(Activity activity, String clientId, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    public void drawStamp(Activity activity, String clientId, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    /** Base64 of the drawn stamp picture; none is drawn without the service. */
    public String getStampPic(Context context) {
        return "";
    }

    public FingerSignState getFingerSignState(Context context) {
        return FingerSignState.off;
    }

    public void alterFingerSignState(Activity activity, FingerSignState state, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }

    public void sign(Activity activity, String clientId, List<String> uniqueIds, YWXListener listener) {
        listener.callback(NO_SERVICE);
    }
}
