// Stand-in for Okio's BufferedSource.
package okio;

import java.io.Closeable;
import java.io.IOException;

public interface BufferedSource extends Closeable {

    byte[] readByteArray() throws IOException;
}
