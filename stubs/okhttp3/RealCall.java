// Stand-in for OkHttp's RealCall: a call of a client for one request.
package okhttp3;

final class RealCall implements Call {

    final OkHttpClient client;
    final Request originalRequest;
    final boolean forWebSocket;

    RealCall(OkHttpClient client, Request originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
    }
}
