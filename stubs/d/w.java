// Stand-in for OkHttp's EventListener under its short name: a is the listener that does nothing.
package d;

public abstract class w {

    public static final w a = new w() {
    };

    static a_2 a(w listener) {
        return call -> listener;
    }

    public interface a_2 {
        w a(f call);
    }
}
