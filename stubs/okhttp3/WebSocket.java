// Stand-in for OkHttp's WebSocket; only its Factory is used.
package okhttp3;

public interface WebSocket {

    interface Factory {
    }
}
