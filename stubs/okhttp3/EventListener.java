// Stand-in for OkHttp's EventListener: NONE is the listener that does nothing.
package okhttp3;

public abstract class EventListener {

    public static final EventListener NONE = new EventListener() {
    };

    static Factory factory(EventListener listener) {
        return call -> listener;
    }

    public interface Factory {
        EventListener create(Call call);
    }
}
