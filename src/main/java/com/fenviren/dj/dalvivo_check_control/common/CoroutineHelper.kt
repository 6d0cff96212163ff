/*
 * A coroutine scope bound to the main thread, plus a nested lifecycle observer that cancels a
 * Deferred on ON_DESTROY.
 */
package com.fenviren.dj.dalvivo_check_control.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers

class CoroutineHelper : CoroutineScope,LifecycleObserver {

    class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (!deferred.isCancelled) {
                deferred.cancel()
            }
        }
    }

    /**
     * The context holds only the main dispatcher and no Job, so coroutines launched here share no
     * parent to cancel.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

}
