/*
 * Lifecycle observer whose kind selects one of two reactions to each state change. target and
 * argument are stored untyped and cast on every event, so they must match the kind given to the
 * constructor, or the first event fails with ClassCastException.
 */
package app.core;

import expo.modules.kotlin.activityresult.AppContextActivityResultRegistry;

/**
 * Kind 0 forwards to AppContextActivityResultRegistry, with the argument as a String key. Every
 * other kind expects a MenuHostHelper target and a MenuItemProvider argument.
 */
public final class RegistryLifecycleObserver implements LifecycleStateObserver {
    public final int kind;
    public final Object target;
    public final Object argument;

    public RegistryLifecycleObserver(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // app.core.LifecycleStateObserver
    public final void onStateChanged(LifecycleHolder source, LifecycleEvent event) {
        switch (this.kind) {
            case 0:
                // The source and event are passed on unchanged, together with the stored String
                // key.
                AppContextActivityResultRegistry.a((AppContextActivityResultRegistry) this.target, (String) this.argument, source, event);
                break;
            default:
                MenuHostHelper menuHostHelper = (MenuHostHelper) this.target;
                MenuItemProvider provider = (MenuItemProvider) this.argument;
                // getClass serves only to fail fast with NullPointerException if the target is
                // null.
                menuHostHelper.getClass();
                // Only ON_DESTROY removes the provider; every other event is ignored.
                if (event == LifecycleEvent.ON_DESTROY) {
                    menuHostHelper.removeMenuProvider(provider);
                    break;
                }
                break;
        }
    }
}
