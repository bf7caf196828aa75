// Stand-in for OkHttp's RealCall under its short name: a call of a client for one request.
package d;

final class F implements f {

    final D a;
    final G b;
    final boolean c;

    F(D client, G request, boolean forWebSocket) {
        a = client;
        b = request;
        c = forWebSocket;
    }
}
