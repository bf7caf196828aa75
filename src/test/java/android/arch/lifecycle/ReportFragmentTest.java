/*
 * Checks with Robolectric that an activity holding its own LifecycleRegistry gets each lifecycle
 * event through the reporting fragment, in order. It also checks that injecting the fragment a
 * second time still leaves one fragment.
 */
package android.arch.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    /**
     * Test activity that owns the registry and injects the reporting fragment during onCreate.
     */
    public static class OwnerActivity extends Activity implements LifecycleRegistryOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ReportFragment.injectIfNeededIn(this);
        }

        @Override
        public LifecycleRegistry getLifecycle() {
            return registry;
        }
    }

    @Test
    public void reportFragmentForwardsActivityLifecycle() {
        List<Lifecycle.Event> events = new ArrayList<>();
        ActivityController<OwnerActivity> controller = Robolectric.buildActivity(OwnerActivity.class);
        OwnerActivity activity = controller.get();
        // The observer is added before create, so ON_CREATE is recorded too; it keeps each event
        // in arrival order.
        activity.registry.addObserver((GenericLifecycleObserver) (owner, event) -> events.add(event));

        controller.create();
        // A second injection after onCreate has to find the fragment already there, so the
        // fragment count stays at one.
        ReportFragment.injectIfNeededIn(activity);
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        controller.start().resume().pause().stop().destroy();
        assertEquals(Arrays.asList(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME,
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), events);
        // After ON_DESTROY the registry's state has moved down to DESTROYED.
        assertEquals(Lifecycle.State.DESTROYED, activity.registry.getCurrentState());
    }
}
