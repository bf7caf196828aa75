// Stand-in for OkHttp's MediaType under its short name.
package d;

public final class B {
}
