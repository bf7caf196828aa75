// Stand-in for OkHttp's Dns under its short name; only its SYSTEM constant, a, is used.
package d;

public interface t {

    t a = new t() {
    };
}
