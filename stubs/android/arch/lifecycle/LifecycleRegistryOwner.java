// Stand-in for LifecycleRegistryOwner of Android's lifecycle runtime library (shipped only as an AAR).
package android.arch.lifecycle;

public interface LifecycleRegistryOwner extends LifecycleOwner {

    @Override
    LifecycleRegistry getLifecycle();
}
