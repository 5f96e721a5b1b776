package app.astrology.chart;

import androidx.lifecycle.w_2;

import app.activityresult.LifecycleContainer;
import app.activityresult.RegistryLauncher;
import app.activityresult.RegistryLifecycleObserver;
import app.activityresult.ResultRegistry;
import app.callbacks.ResultCallback;

import com.google.android.gms.internal.measurement.o0_2;

import java.util.HashMap;

/**
 * When the lifecycle callback fires, this registers the "key" entry with the registry and keeps a
 * launcher for it.
 */
public final class ActivityResultObserver implements androidx.lifecycle.f_2 {
    public o0_2 launcher;
    public final ResultRegistry registry;

    public ActivityResultObserver(ResultRegistry registry) {
        this.registry = registry;
    }

    @Override // androidx.lifecycle.f_2
    public final void b(androidx.lifecycle.u_2 owner) {
        HistoryResultContract historyResultContract = new HistoryResultContract();
        ResultCallback resultCallback = new ResultCallback(15, owner);
        ResultRegistry resultRegistry = this.registry;
        resultRegistry.getClass();
        w_2 lifecycle = owner.j();
        // Registering is only allowed before the owner reaches STARTED. Later it throws
        // IllegalStateException.
        if (lifecycle.p.a(androidx.lifecycle.p_2.STARTED)) {
            throw new IllegalStateException("LifecycleOwner " + owner + " is attempting to register while current state is " + lifecycle.p + ". LifecycleOwners must call register before they are STARTED.");
        }
        resultRegistry.registerKey("key");
        HashMap hashMap = resultRegistry.keyToLifecycleContainers;
        // An existing container for "key" is reused, so observers added earlier stay attached;
        // otherwise a new one is made.
        LifecycleContainer lifecycleContainer = (LifecycleContainer) hashMap.get("key");
        if (lifecycleContainer == null) {
            lifecycleContainer = new LifecycleContainer(lifecycle);
        }
        RegistryLifecycleObserver registryObserver = new RegistryLifecycleObserver(resultRegistry, resultCallback, historyResultContract);
        // The observer is added both to the lifecycle and to the container's list.
        lifecycleContainer.lifecycle.a(registryObserver);
        lifecycleContainer.observers.add(registryObserver);
        hashMap.put("key", lifecycleContainer);
        // The launcher uses the same key and contract as the registered observer.
        this.launcher = new RegistryLauncher(resultRegistry, "key", historyResultContract, 0);
    }
}
