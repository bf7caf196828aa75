// Stand-in for OkHttp's Authenticator; only its NONE constant is used.
package okhttp3;

public interface Authenticator {

    Authenticator NONE = new Authenticator() {
    };
}
