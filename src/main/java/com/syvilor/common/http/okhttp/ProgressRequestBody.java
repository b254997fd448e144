/*
 * Wraps a request body so every chunk written to the network sink reports the running byte count
 * and the body's length to a ProcessListener. Length and content type pass through unchanged.
 */
package com.syvilor.common.http.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * ProgressRequestBody
 *
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProcessListener listener;

    public ProgressRequestBody(RequestBody body, ProcessListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given: a retried or redirected request writes the body
        // again into a new sink.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        // Flushing pushes the buffered bytes through the counting sink into OkHttp's sink before
        // writeTo returns.
        bufferedSink.flush();
    }

    /**
     * wrap sink to report write progress
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and then kept; a length of 0 is fetched
                // again on each write. For example, a 20000-byte body written as 8192, 8192 and
                // 3616 bytes reports (20000, 8192), (20000, 16384) and (20000, 20000).
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                bytesWritten += byteCount;
                listener.onProcess(totalLength, bytesWritten);
            }
        };
    }
}
