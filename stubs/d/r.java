// Stand-in for OkHttp's Dispatcher under its short name.
package d;

public final class r {
}
