/*
 * Wraps a response body so each read from its source reports the bytes read so far, together with
 * the body's length, to a ProcessListener.
 */
package com.syvilor.common.http.okhttp;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * ProgressResponseBody
 *
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProcessListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProcessListener progressListener) {
        this.body = responseBody;
        this.listener = progressListener;
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused, so every caller reads through the same
        // counter and repeated source() calls do not restart the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long bytesRead = 0;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesReadCurrent = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but still triggers a final report
                // with the full count. The reported length may be -1 when it is unknown.
                bytesRead += bytesReadCurrent != -1 ? bytesReadCurrent : 0;
                listener.onProcess(body.contentLength(), bytesRead);
                return bytesReadCurrent;
            }
        };
    }
}
