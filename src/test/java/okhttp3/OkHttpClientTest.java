/*
 * Checks two parts of the HTTP client under Robolectric. A client made with no arguments must
 * carry the builder's defaults and a loaded TLS setup. A response body made from bytes or from a
 * source must report its length, give its bytes back, close its source and refuse a null one.
 */
package okhttp3;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {

    @Test
    public void newClientTakesBuilderDefaultsAndBuildsTls() {
        OkHttpClient client = new OkHttpClient();
        assertEquals(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1), client.protocols());
        assertEquals(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT), client.connectionSpecs());
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
        assertEquals(10000, client.writeTimeoutMillis());
        assertTrue(client.followRedirects() && client.followSslRedirects() && client.retryOnConnectionFailure());
        assertNotNull(client.sslSocketFactory());
        // At least one accepted issuer shows that a real trust manager was loaded. The pinner must
        // then hold that same chain cleaner object, checked by identity, not an equal copy.
        assertTrue(client.certificateChainCleaner.trustManager.getAcceptedIssuers().length > 0);
        assertSame(client.certificateChainCleaner, client.certificatePinner().certificateChainCleaner);
        Request request = new Request();
        // newCall must keep the very request object it was given, so the call is checked by
        // identity rather than by equality.
        assertSame(request, ((RealCall) client.newCall(request)).originalRequest);
    }

    @Test
    public void bodyReadsBackItsBytesAndClosesItsSource() throws Exception {
        byte[] bytes = {1, 2, 3};
        ResponseBody body = ResponseBody.create(null, bytes);
        assertEquals(3, body.contentLength());
        assertArrayEquals(bytes, body.source().readByteArray());

        boolean[] closed = {false};
        // The length is zero and the source only records close; closing the body must close the
        // source it wraps.
        ResponseBody.create(null, 0, new okio.BufferedSource() {
            public byte[] readByteArray() { return new byte[0]; }
            public void close() { closed[0] = true; }
        }).close();
        assertTrue(closed[0]);

        try {
            ResponseBody.create(null, 0, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("source == null", e.getMessage());
        }
    }
}
