/*
 * Stand-in for the AppTracker (Leadbolt) SDK's module listener, which can't be had here. AppTracker
 * calls it on the main looper: onModuleCached when a placement is cached, exactly one of
 * onModuleLoaded / onModuleFailed per loadModule, and onModuleClosed when the placeholder closes.
 */
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onModuleLoaded(String placement);

    void onModuleFailed(String placement, String error, boolean cached);

    void onModuleCached(String placement);

    void onModuleClicked(String placement);

    void onModuleClosed(String placement, boolean cached);
}
