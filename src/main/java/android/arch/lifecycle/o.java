package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Headless fragment that forwards its own lifecycle callbacks to the host activity as Lifecycle
 * events. It is added once per activity under a fixed tag.
 */
public class o extends Fragment {

    /**
     * onCreate is called from onActivityCreated, a from onStart and b from onResume, always before
     * the matching event.
     */
    interface a_2 {

        void onCreate();

        void b();

        void a();
    }
    private a_2 a;

    public static void a(Activity activity) {
        FragmentManager localFragmentManager = activity.getFragmentManager();
        // The tag lookup makes repeated calls add nothing when the fragment is already present.
        if (localFragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            localFragmentManager.beginTransaction().add(new o(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // This runs the commit at once, so the fragment is attached before the method returns.
            localFragmentManager.executePendingTransactions();
        }
    }

    /**
     * A LifecycleRegistryOwner takes precedence. Any other LifecycleOwner gets the event only if
     * its lifecycle is a LifecycleRegistry. A detached fragment has a null activity and sends
     * nothing.
     */
    private void a(Lifecycle.Event paramEvent) {
        Object localObject = getActivity();
        if ((localObject instanceof LifecycleRegistryOwner)) {
            ((LifecycleRegistryOwner)localObject).getLifecycle().handleLifecycleEvent(paramEvent);
            return;
        }
        if (!(localObject instanceof LifecycleOwner))
            return;
        localObject = ((LifecycleOwner)localObject).getLifecycle();
        if ((localObject instanceof LifecycleRegistry))
            ((LifecycleRegistry)localObject).handleLifecycleEvent(paramEvent);
    }

    private void a(a_2 paramLifecycleCallbacks)
    {
        if (paramLifecycleCallbacks != null)
            paramLifecycleCallbacks.onCreate();
    }

    private void b(a_2 paramLifecycleCallbacks)
    {
        if (paramLifecycleCallbacks != null)
            paramLifecycleCallbacks.b();
    }

    private void c(a_2 paramLifecycleCallbacks)
    {
        if (paramLifecycleCallbacks != null)
            paramLifecycleCallbacks.a();
    }

    @Override
    public void onActivityCreated(Bundle paramBundle)
    {
        super.onActivityCreated(paramBundle);
        a(this.a);
        a(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        a(Lifecycle.Event.ON_DESTROY);
        // Cleared after the destroy event, so no callback runs on a destroyed fragment.
        this.a = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        a(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        b(this.a);
        a(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        c(this.a);
        a(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        a(Lifecycle.Event.ON_STOP);
    }
}
