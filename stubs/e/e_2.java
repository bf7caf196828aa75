// Stand-in for Okio's Buffer under its short name: bytes written in are read back out.
package e;

import java.io.ByteArrayOutputStream;

public final class e_2 implements g {

    private final ByteArrayOutputStream a = new ByteArrayOutputStream();

    public e_2 write_2(byte[] source) {
        a.write(source, 0, source.length);
        return this;
    }

    @Override
    public byte[] readByteArray() {
        byte[] bytes = a.toByteArray();
        a.reset();
        return bytes;
    }

    @Override
    public void close() {
    }
}
