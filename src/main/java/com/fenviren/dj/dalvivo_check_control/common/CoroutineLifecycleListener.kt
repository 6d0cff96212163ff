/*
 * Cancels the given Deferred when its lifecycle owner reaches ON_DESTROY, and leaves an already
 * cancelled one as it is.
 */
package com.fenviren.dj.dalvivo_check_control.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Deferred

class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
        if (!deferred.isCancelled) {
            deferred.cancel()
        }
    }
}
