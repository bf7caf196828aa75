// Stand-in for Okio's Buffer: bytes written in are read back out.
package okio;

import java.io.ByteArrayOutputStream;

public final class Buffer implements BufferedSource {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public Buffer write(byte[] source) {
        bytes.write(source, 0, source.length);
        return this;
    }

    @Override
    public byte[] readByteArray() {
        byte[] result = bytes.toByteArray();
        bytes.reset();
        return result;
    }

    @Override
    public void close() {
    }
}
