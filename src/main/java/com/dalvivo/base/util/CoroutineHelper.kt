/*
 * Starts blocks on the IO dispatcher in GlobalScope and keeps every Job so that cancelAll can stop
 * them together. The jobs list is an unsynchronised ArrayList, and it is emptied only by
 * cancelAll.
 */
package com.dalvivo.base.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dalvivo.base.StringTracker
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 协程开启管理类
 */
object CoroutineHelper {


    private val jobs = arrayListOf<Job>()
    /**
     * 在IO线程开启协程，并记录返回的Job
     */
    fun launchIO(launch: () -> Unit) {
        // The job is created LAZY and then started at once, which has the same effect as launching
        // it directly.
        val job = GlobalScope.launch(Dispatchers.IO, CoroutineStart.LAZY) { launch.invoke() }
        job.start()
        jobs.add(job)
    }

    /**
     * 取消所有已开启的协程
     */
    fun cancelAll() {
        StringTracker.track("clearLaunchTask==")
        jobs.forEach {
            // Jobs that are both inactive and cancelled are skipped. Completed jobs still reach
            // cancel(), where cancelling has no effect.
            if (!it.isActive && it.isCancelled) {
                // 已停止的协程跳过
            } else {
                it.cancel()
            }
        }
        jobs.clear()
    }

    /**
     * Observes a lifecycle and cancels the given Deferred on ON_DESTROY. It only works after it
     * has been added as an observer to that lifecycle.
     */
    class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (!deferred.isCancelled) {
                deferred.cancel()
            }
        }
    }
}
