/*
 * Builds a Volley POST request whose body is a multipart entity, and hands the decoded response
 * text to a listener. Callers add headers and fill the entity before the request is queued. Volley
 * then reads the content type and body bytes from that entity. On success it decodes the response
 * using the charset in the response headers and passes the string to deliverResponse.
 */
package com.renvonia.medical.service.faceverify;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FaceVerifyRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private Map<String, String> headers = new HashMap<>();
    /**
     * Creates the entity on the first call so callers can add parts without building one; later
     * calls return that same instance unless setEntity has replaced it.
     */
    public MultipartEntity getEntity() {
        if (entity == null) {
            entity = new MultipartEntity();
        }
        return entity;
    }

    private MultipartEntity entity;

    public FaceVerifyRequest(String url, Response.Listener<String> listener) {
        // Passes a null error listener, so a request built this way has no error callback of its
        // own.
        this(url, listener, null);
    }

    public FaceVerifyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        // Reads the header value from the entity, so getEntity or setEntity must have supplied one
        // before Volley sends the request.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // Serializes the whole multipart entity into memory; if writing throws, whatever bytes
        // were written before the failure are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            Log.e("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // HttpHeaderParser.parseCharset takes the charset from the Content-Type header and
            // falls back to ISO-8859-1 when none is given; an unsupported charset falls back to
            // the platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers, so server cache directives decide
        // whether Volley may reuse this response.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers added with addHeader before sending are included.
        return headers;
    }

    public void setEntity(MultipartEntity entity) {
        this.entity = entity;
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener may be null when none was given; the response is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
