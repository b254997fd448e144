/*
 * Parses JSON with TemplateParser on a background thread and hands the resulting list to the
 * callback on the main thread. Only the first argument is parsed, and calling it with no arguments
 * passes null to the callback.
 */
package com.syvilor.common.template;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class TemplateLoadTask extends AsyncTask<JSON, Void, List<Template>> {

    public interface LoadCallback {
        public void onLoaded(List<Template> templates);
    }

    private LoadCallback callback;

    public TemplateLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Template> doInBackground(JSON[] jsons) {
        if (jsons == null || jsons.length < 1) {
            return null;
        }
        List<Template> templates = TemplateParser.parse(jsons[0]);
        return templates;
    }

    @Override
    protected void onPostExecute(List<Template> templates) {
        super.onPostExecute(templates);
        // A null callback simply discards the result.
        if (this.callback != null) {
            callback.onLoaded(templates);
        }
    }
}
