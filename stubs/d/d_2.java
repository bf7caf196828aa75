// Stand-in for OkHttp's Cache under its short name: a is its internal cache.
package d;

public final class d_2 {

    d.a.a.e_2 a;
}
