// Stand-in for OkHttp's CookieJar under its short name; only its NO_COOKIES constant, a, is used.
package d;

public interface q {

    q a = new q() {
    };
}
