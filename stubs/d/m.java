// Stand-in for OkHttp's ConnectionPool under its short name.
package d;

public final class m {
}
