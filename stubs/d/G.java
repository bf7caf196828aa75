// Stand-in for OkHttp's Request under its short name.
package d;

public final class G {
}
