// Stand-in for OkHttp's CookieJar; only its NO_COOKIES constant is used.
package okhttp3;

public interface CookieJar {

    CookieJar NO_COOKIES = new CookieJar() {
    };
}
