/*
 * Runs a loader lazily on the IO dispatcher and hands its result to the main thread; nothing
 * starts until thenOnMain awaits the Deferred that loadWithLifecycle returns.
 */
@file:JvmName("CoroutineHelperKt")

package com.fenviren.dj.dalvivo_check_control.common

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.loadWithLifecycle(
    loader: () -> T
): Deferred<T> {
    val deferred = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY, block = { loader() })
    // cancel the lazy job when the owner is destroyed
    lifecycle.addObserver(CoroutineLifecycleListener(deferred))
    return deferred
}

fun <T> Deferred<T>.thenOnMain(
    block: (T) -> Unit
): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        // await starts the lazy job; if the owner was destroyed first, await throws
        // CancellationException and block is never called.
        block(this@thenOnMain.await())
    }
}
