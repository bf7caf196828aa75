// Stand-in for OkHttp's Authenticator under its short name; only its NONE constant, a, is used.
package d;

public interface c_2 {

    c_2 a = new c_2() {
    };
}
