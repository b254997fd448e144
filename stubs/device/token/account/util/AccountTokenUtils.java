// Stand-in for the device-token library (not served): one random token per install, kept in SharedPreferences.
package device.token.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AccountTokenUtils {

    public static synchronized String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
