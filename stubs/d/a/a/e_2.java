// Stand-in for OkHttp's internal InternalCache under its short name.
package d.a.a;

public interface e_2 {
}
