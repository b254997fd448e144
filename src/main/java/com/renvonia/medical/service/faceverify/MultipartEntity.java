/*
 * Builds a multipart/form-data request body in memory for Apache HttpClient. Callers add text,
 * binary or file parts, and each part is written at once into one growing byte buffer under a
 * random boundary. writeTo then appends the closing delimiter and copies the buffer out. The
 * Content-Type header carries the same boundary, so it must come from the same instance that wrote
 * the parts.
 */
package com.renvonia.medical.service.faceverify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Simple implementation of {@link org.apache.http.HttpEntity} designed to
 * construct multi-part MIME request. It can contain text and binary parts.
 */
public class MultipartEntity implements org.apache.http.HttpEntity {
    /**
     * generateBoundary picks 30 characters from this 64-character set of letters, digits, '-' and
     * '_'.
     */
    private final static char[] BOUNDARY_CHARS ="-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final String CRLF ="\r\n";
    private final String CONTENT_TYPE_PREFIX ="Content-Type: ";
    private final String CONTENT_DISPOSITION_PREFIX ="Content-Disposition: ";
    private final String TEXT_PLAIN_TYPE ="text/plain; charset=UTF-8";
    private final String OCTET_STREAM_TYPE ="application/octet-stream";
    private final byte[] BINARY_ENCODING ="Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private final byte[] EIGHT_BIT_ENCODING ="Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    private String boundary = null;
    /**
     * Holds all written parts in the order they were added; the length and content are both taken
     * from its current bytes.
     */
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * The boundary is fixed for the life of the entity, so every part and the closing line use the
     * same delimiter.
     */
    public MultipartEntity() {
        boundary = generateBoundary();
    }

    private final String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }

    private void writeBoundary() throws IOException {
        body.write(("--" + boundary + CRLF).getBytes());
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public long getContentLength() {
        // Reports the size of the bytes buffered so far, computed from a copy of the buffer.
        return body.toByteArray().length;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * Never throws here, because isStreaming always returns false.
     */
    public void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The closing delimiter is written into body itself before the copy, so the bytes sent end
        // with "--boundary--\r\n".
        String endString = "--" + boundary + "--" + CRLF;
        body.write(endString.getBytes());
        outstream.write(body.toByteArray());
    }

    public boolean isStreaming() {
        return false;
    }

    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    /**
     * A null or empty filename omits the filename attribute, so text parts carry only name="key".
     */
    private byte[] buildContentDisposition(String name, String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append(CONTENT_DISPOSITION_PREFIX + "form-data; name=\"" + name + "\"");
        if (filename != null && !"".equals(filename)) {
            sb.append("; filename=\"" + filename + "\"");
        }

        sb.append(CRLF);

        return sb.toString().getBytes();
    }

    /**
     * Text is sent as text/plain UTF-8 with 8bit transfer encoding and no filename.
     */
    public void addTextPart(String name, String value) {
        this.writePart(name, value.getBytes(), TEXT_PLAIN_TYPE, EIGHT_BIT_ENCODING, "");
    }

    /**
     * Writes one complete part: the boundary, Content-Type, Content-Disposition, then the
     * transfer-encoding line, whose trailing blank line ends the headers, then the value, and a
     * CRLF before the next boundary. An IOException is only printed.
     */
    private void writePart(final String key, final byte[] value, final String contentType,
            final byte[] contentEncoding, final String fileName) {
        try {
            this.writeBoundary();
            this.body.write((CONTENT_TYPE_PREFIX + contentType + CRLF).getBytes());
            this.body.write(this.buildContentDisposition(key, fileName));
            this.body.write(contentEncoding);
            this.body.write(value);
            this.body.write(CRLF.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the field name as the filename as well, so addBinaryPart("image", b) produces
     * name="image"; filename="image".
     */
    public void addBinaryPart(String name, byte[] data) {
        this.writePart(name, data, OCTET_STREAM_TYPE, BINARY_ENCODING, name);
    }

    /**
     * Streams the file into the buffer in 4096-byte reads, puts the disposition line before the
     * content type and uses the file's own name as the filename; the stream is closed in finally
     * even after an error.
     */
    public void addFilePart(final String key, final File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            this.writeBoundary();
            this.body.write(this.buildContentDisposition(key, file.getName()));
            this.body.write((CONTENT_TYPE_PREFIX + OCTET_STREAM_TYPE + CRLF).getBytes());
            this.body.write(BINARY_ENCODING);

            int len;
            byte[] tmpBuf = new byte[4096];
            while ((len = is.read(tmpBuf)) != -1) {
                this.body.write(tmpBuf, 0, len);
            }

            this.body.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
    }

}
