/*
 * Issues an asynchronous GET for a template URL on the shared client, adds the inherited headers,
 * and delivers the string result to the callback.
 */
package com.renvonia.medical.home.template.data;

import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.zallara.ff.base.http.HttpClientHolder;

public class TemplateDataLoader extends HttpClient {
    public void loadData(final String url, ViewStateCallback<String> callback) {
        HttpClientHolder.getClient().get(url)
                .setHeaders(getHttpHeader())
                .enqueue(callback);
    }
}
