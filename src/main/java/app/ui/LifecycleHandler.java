/*
 * Reacts to lifecycle events of its host, with the job chosen by kind. Kind 0 cancels queued input
 * when the host stops, kind 1 releases state when it is destroyed, and any other kind sets up the
 * ViewModelStore once and unregisters itself.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import base.Host;

public final class LifecycleHandler implements LifecycleEventObserver {
    public final int kind;
    public final Host activity;

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = this.activity.getWindow();
                    // peekDecorView returns null instead of creating a decor view, so a window
                    // that never built one is left untouched.
                    View peekDecorView = window != null ? window.peekDecorView() : null;
                    if (peekDecorView != null) {
                        peekDecorView.cancelPendingInputEvents();
                        break;
                    }
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    this.activity.contextHolder.listener = null;
                    // During a configuration change the view models are kept so the recreated
                    // activity can reuse them; they are cleared only on a real finish.
                    if (!this.activity.isChangingConfigurations()) {
                        this.activity.getViewModelStore().clear();
                    }
                    Host host = this.activity;
                    FullyDrawnReporter fullyDrawnReporter = host.fullyDrawnReporter;
                    Activity activity = fullyDrawnReporter.activity;
                    // Both the posted detach Runnable and the draw listener are removed, so
                    // neither runs against a destroyed window.
                    activity.getWindow().getDecorView().removeCallbacks(fullyDrawnReporter);
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(fullyDrawnReporter);
                    break;
                }
                break;
            default:
                Host host2 = this.activity;
                // Prefers the store carried over through the last non-configuration instance, and
                // creates a new one only when none was carried over.
                if (host2.viewModelStore == null) {
                    StringUtils stringUtils = (StringUtils) host2.getLastNonConfigurationInstance();
                    if (stringUtils != null) {
                        host2.viewModelStore = stringUtils.viewModelStore;
                    }
                    if (host2.viewModelStore == null) {
                        host2.viewModelStore = new ViewModelStore();
                    }
                }
                // Removing itself on the first event makes this setup run at most once per
                // registration.
                host2.lifecycleObservers.removeObserver(this);
                return;
        }
    }

    public LifecycleHandler(Host host, int i) {
        this.kind = i;
        this.activity = host;
    }
}
