/*
 * Implements every Application.ActivityLifecycleCallbacks method as an empty no-op. A subclass
 * registered with the Application can then override only the lifecycle events it cares about.
 */
package com.dalvivo.common.bluetooth.view

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Application.ActivityLifecycleCallbacks 的空实现，子类按需重写
 */
internal open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * The bundle is nullable because an activity created fresh, rather than recreated, has no
     * saved state.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}
}
