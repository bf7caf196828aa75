// Stand-in for Okio's BufferedSource under its short name.
package e;

import java.io.Closeable;
import java.io.IOException;

public interface g extends Closeable {

    byte[] readByteArray() throws IOException;
}
