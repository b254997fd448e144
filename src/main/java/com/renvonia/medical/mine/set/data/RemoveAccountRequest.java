package com.renvonia.medical.mine.set.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;

public class RemoveAccountRequest extends HttpClient {
    /**
     * Posts to the removeAccount path under ApiConfig.BASE_URL; the callback receives the outcome.
     */
    public void removeAccount(ViewStateCallback callback) {
        post(ApiConfig.BASE_URL + "user/operate/removeAccount", callback);
    }
}
