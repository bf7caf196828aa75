package d;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DTest {

    @Test
    public void newClientTakesBuilderDefaultsAndBuildsTls() {
        D client = new D();
        assertEquals(Arrays.asList(E.HTTP_2, E.HTTP_1_1), client.p());
        assertEquals(Arrays.asList(n.b, n.d_4), client.e());
        assertEquals(10000, client.c());
        assertEquals(10000, client.t());
        assertEquals(10000, client.x());
        assertTrue(client.j() && client.k() && client.u());
        assertNotNull(client.w());
        assertTrue(client.p.c.getAcceptedIssuers().length > 0);
        assertSame(client.p, client.b().c);
        G request = new G();
        assertSame(request, ((F) client.a(request)).b);
    }

    @Test
    public void bodyReadsBackItsBytesAndClosesItsSource() throws Exception {
        byte[] bytes = {1, 2, 3};
        L body = L.a(null, bytes);
        assertEquals(3, body.i());
        assertArrayEquals(bytes, body.j().readByteArray());

        boolean[] closed = {false};
        L.a(null, 0, new e.g() {
            public byte[] readByteArray() { return new byte[0]; }
            public void close() { closed[0] = true; }
        }).close();
        assertTrue(closed[0]);

        try {
            L.a(null, 0, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("source == null", e.getMessage());
        }
    }
}
