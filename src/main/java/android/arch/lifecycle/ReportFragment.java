/*
 * Attaches a fragment to an activity so that the fragment's own lifecycle callbacks, which follow
 * the host activity, can be passed on as Lifecycle events. injectIfNeededIn adds at most one such
 * fragment per activity, finding it again by a fixed tag. Each callback calls dispatch with the
 * matching event. The create, start and resume callbacks first tell the optional process listener.
 * Events are dropped when the activity exposes no LifecycleRegistry.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ReportFragment extends Fragment {

    /**
     * onCreate is called from onActivityCreated, onStart from onStart and onResume from onResume,
     * always before the matching event.
     */
    interface ActivityInitializationListener {

        void onCreate();

        void onResume();

        void onStart();
    }
    /**
     * Null-checked on every use and cleared in onDestroy, so the fragment keeps no reference to
     * the listener after destruction.
     */
    private ActivityInitializationListener mProcessListener;

    /**
     * executePendingTransactions runs the add immediately, so the fragment is attached before this
     * method returns rather than on a later main-thread pass.
     */
    public static void injectIfNeededIn(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag is written twice. It must match the one passed to add below, or every call would
        // add another fragment.
        if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new ReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * A LifecycleRegistryOwner wins and returns early. Otherwise only a LifecycleOwner whose
     * lifecycle is a LifecycleRegistry gets the event. A null activity fails both instanceof
     * checks and nothing happens.
     */
    private void dispatch(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }
        if (!(activity instanceof LifecycleOwner))
            return;
        Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        if (lifecycle instanceof LifecycleRegistry)
            ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
    }

    private void dispatchCreate(ActivityInitializationListener listener)
    {
        if (listener != null)
            listener.onCreate();
    }

    private void dispatchResume(ActivityInitializationListener listener)
    {
        if (listener != null)
            listener.onResume();
    }

    private void dispatchStart(ActivityInitializationListener listener)
    {
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        dispatchCreate(mProcessListener);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Cleared after ON_DESTROY is dispatched.
        mProcessListener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pause and stop have no listener hook and only dispatch the event.
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        dispatchResume(mProcessListener);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        dispatchStart(mProcessListener);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }
}
