package d;

import java.io.Closeable;

public abstract class L implements Closeable {

    public abstract long i();

    public abstract e.g j();

    /**
     * Length comes from the array, so null content throws NullPointerException.
     */
    public static L a(B contentType, byte[] content) {
        e.e_2 buffer = new e.e_2();
        buffer.write_2(content);
        return a(contentType, content.length, buffer);
    }

    public static L a(final B contentType, final long contentLength, final e.g body) {
        // Only body is checked; contentType may be null.
        if (body == null) {
            throw new NullPointerException("source == null");
        }
        return new K(contentType, contentLength, body);
    }

    @Override
    public void close() {
        // Closing the response closes the source returned by j().
        d.a.e_2.a(j());
    }
}
