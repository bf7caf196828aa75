// Stand-in for OkHttp's Protocol under its short name.
package d;

public enum E {
    HTTP_1_1, HTTP_2
}
