/*
 * Abstract body of a response that reports its length and exposes its bytes as a buffered source.
 * The static factories build a body from a byte array or from an existing source, and close()
 * closes whatever source() returns.
 */
package okhttp3;

import java.io.Closeable;

public abstract class ResponseBody implements Closeable {

    public abstract long contentLength();

    public abstract okio.BufferedSource source();

    public static ResponseBody create(MediaType contentType, byte[] content) {
        okio.Buffer buffer = new okio.Buffer();
        buffer.write(content);
        // The declared length is the array's length, so it always matches the bytes written to the
        // buffer.
        return create(contentType, content.length, buffer);
    }

    public static ResponseBody create(final MediaType contentType, final long contentLength, final okio.BufferedSource body) {
        // A null source is rejected here, when the body is created, rather than at the first read.
        if (body == null) {
            throw new NullPointerException("source == null");
        }
        return new SourceResponseBody(contentType, contentLength, body);
    }

    @Override
    public void close() {
        // Closing the response closes the source returned by source().
        okhttp3.internal.Util.closeQuietly(source());
    }
}
