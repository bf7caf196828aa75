// Stand-in for the response body that OkHttp's ResponseBody.create returns.
package okhttp3;

final class SourceResponseBody extends ResponseBody {

    final MediaType contentType;
    final long contentLength;
    final okio.BufferedSource source;

    SourceResponseBody(MediaType contentType, long contentLength, okio.BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public okio.BufferedSource source() {
        return source;
    }
}
