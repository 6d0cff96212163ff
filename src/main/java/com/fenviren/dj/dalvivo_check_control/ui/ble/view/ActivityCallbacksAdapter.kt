/*
 * Lets HolderFragmentManager build lifecycle callbacks by overriding only the destroy event.
 * Because the class is internal, it can be used only inside this module.
 */
package com.fenviren.dj.dalvivo_check_control.ui.ble.view

import android.app.Activity
import android.app.Application
import android.os.Bundle

// No-op activity callbacks; subclasses supply onActivityDestroyed.
internal abstract class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * outState is nullable here, so subclasses that override this must accept a null Bundle.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

}
