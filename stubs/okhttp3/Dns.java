// Stand-in for OkHttp's Dns; only its SYSTEM constant is used.
package okhttp3;

public interface Dns {

    Dns SYSTEM = new Dns() {
    };
}
