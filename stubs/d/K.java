// Stand-in for the response body that OkHttp's ResponseBody.create returns, under its short name.
package d;

final class K extends L {

    final B a;
    final long b;
    final e.g c;

    K(B contentType, long contentLength, e.g source) {
        a = contentType;
        b = contentLength;
        c = source;
    }

    @Override
    public long i() {
        return b;
    }

    @Override
    public e.g j() {
        return c;
    }
}
