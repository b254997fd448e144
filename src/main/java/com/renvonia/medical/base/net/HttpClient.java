/*
 * Sends GET, POST, upload and download requests through the shared client from HttpClientHolder.
 * Every request gets the header map from getHttpHeader. GET, POST and upload also start from a
 * fresh map of public parameters from getHttpParameter, and the caller's parameters are merged on
 * top. The outcome goes to the given callback through enqueue.
 */
package com.renvonia.medical.base.net;

import com.renvonia.medical.base.http.model.PublicHttpParameter;
import com.renvonia.medical.base.http.model.RequestHeader;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.l.GetRequest;
import com.syvilor.common.util.BeanUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.http.HttpClientHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    public <T> void downLoad(String url, File file, HttpCallback<T> callback) {
        // The download request names its file by the cache key inside the directory.
        HttpClientHolder.getClient().download(url).setHeaders(getHttpHeader()).setDirectory(file.getParentFile())
                .setCacheKey(file.getName()).enqueue(callback);
    }

    public <T> void get(String url, ViewStateCallback<T> callback) {
        get(url, null, callback);
    }

    /**
     * 默认请求头
     */
    protected Map<String, String> getHttpHeader() {
        // A fresh map is built on every call, so each request owns its headers. The only entry is
        // User-Agent, taken from the text form of the RequestHeader singleton.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", RequestHeader.getInstance().toString());
        return headerMap;
    }

    public <T> void post(String url, ViewStateCallback<T> callback) {
        post(url, null, callback);
    }

    public <T> void upload(String url, String keyName, String srcPath, Map<String, Object> params,
                           ViewStateCallback<T> callback) {
        // getHttpParameter returns a new map on each call, so merging the caller's entries here
        // changes no shared state. A caller key that matches a public key replaces the public
        // value.
        Map<String, Object> httpParameter = getHttpParameter();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                httpParameter.put(entry.getKey(), entry.getValue());
            }
        }
        // If the file key or the path is empty, the upload becomes a plain post with the same
        // params. That post merges the public parameters again on its own.
        if (StringUtils.isNotEmpty(keyName) && StringUtils.isNotEmpty(srcPath)) {
            HttpClientHolder.getClient().upload(url).setHeaders(getHttpHeader())
                    .setParams(httpParameter)
                    .addFile(keyName, new File(srcPath)).enqueue(callback);
        } else {
            post(url, params, callback);
        }
    }

    public <T> void get(String url, Map<String, String> params, ViewStateCallback<T> callback){
        GetRequest getRequest = HttpClientHolder.getClient().get(url).setHeaders(getHttpHeader());
        Map<String, Object> httpParameter = getHttpParameter();
        // Each public parameter value is cast to String here, so values must be strings. They are
        // added before the caller's params.
        if (httpParameter != null && !httpParameter.isEmpty()) {
            for (Map.Entry<String, Object> entry : httpParameter.entrySet()) {
                getRequest.addParam(entry.getKey(), (String) entry.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                getRequest.addParam(entry.getKey(), entry.getValue());
            }
        }
        getRequest.enqueue(callback);
    }

    public <T> void post(String url, Map<String, Object> parameterMap,
                         ViewStateCallback<T> callback) {
        Map<String, Object> httpParameter = getHttpParameter();
        if (parameterMap != null) {
            for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                // HashMap.put lets the caller's value win. For example, a key present in both maps
                // ends up with the caller's value in the body.
                httpParameter.put(entry.getKey(), entry.getValue());
            }
        }
        // The merged map is sent as the request body.
        HttpClientHolder.getClient().post(url).setHeaders(getHttpHeader()).setBody(httpParameter)
                .enqueue(callback);
    }

    /**
     * 获取默认的请求参数
     */
    private Map<String, Object> getHttpParameter() {
        // Converts a new PublicHttpParameter bean into a map with BeanUtils. If that gives null,
        // the result is an empty map rather than null.
        Map<String, Object> httpHeaderMap = new HashMap<>();
        Map<String, Object> publicParameter;
        PublicHttpParameter parameter = new PublicHttpParameter();
        publicParameter = BeanUtils.toMap(parameter);
        if (publicParameter != null) {
            httpHeaderMap.putAll(publicParameter);
        }
        return httpHeaderMap;
    }

}
