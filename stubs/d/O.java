// Stand-in for OkHttp's WebSocket.Factory under its short name.
package d;

public interface O {
}
