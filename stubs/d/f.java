// Stand-in for OkHttp's Call under its short name; a_2 is its Factory.
package d;

public interface f {

    interface a_2 {
        f a(G request);
    }
}
