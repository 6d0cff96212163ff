/*
 * Provides a base ViewModel that runs coroutines on the main dispatcher and cancels them when the
 * ViewModel is cleared or an observed lifecycle reaches ON_DESTROY. launchOnUITryCatch starts a
 * tracked job that checks connectivity and awaits the caller's Deferred. It then passes the result
 * to tryBlock, sends errors to catchBlock and runs finallyBlock afterwards. The jobs list is the
 * state shared between launching and cancelling.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.fenviren.dj.dalvivo_check_control.common.extra.getAppContext
import com.fenviren.dj.dalvivo_check_control.common.extra.isNetworkConnected
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel() : ViewModel(), LifecycleObserver, CoroutineScope {


    /**
     * The context holds no Job, so launched coroutines have no parent to cancel; the jobs list
     * tracks them instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main


    /**
     * Holds each job started by launchOnUI until that job completes or cancelJobs empties the
     * list.
     */
    private val jobs = mutableListOf<Job>()

    private val errorLiveData = MutableLiveData<ViewState>()


    override fun onCleared() {
        super.onCleared()
        logI("BaseViewModel-onCleared")
        cancelJobs()
    }

    /**
     * Runs only when this instance is registered as an observer of a lifecycle, and cancels the
     * same jobs as onCleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        logI("BaseViewModel-onDestroy")
        cancelJobs()
    }


    /**
     * 无网络时直接以 ConnectException 调用 catchBlock
     */
    fun <T> launchOnUITryCatch(
        deferredBlock: () -> Deferred<T>,  //返回的 Deferred 经 prepareAsync 等待结果
        tryBlock: suspend CoroutineScope.(T) -> Unit,  //没有 error 的时候会执行的代码块， 会传入 async 的结果
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,  //当一些地方发生了报错
        finallyBlock: suspend CoroutineScope.() -> Unit,   //finally 代码块
        handleCancellationExceptionManually: Boolean = false  //为 true 时 CancellationException 也交给 catchBlock，否则直接抛出
    ) {
        launchOnUI {
            tryCatch(
                deferredBlock,
                tryBlock,
                catchBlock,
                finallyBlock,
                handleCancellationExceptionManually
            )
        }
    }


    private fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        val job = launch { block() }
        jobs.add(job)
        // Removing the job on completion leaves only unfinished jobs in the list, whether the job
        // succeeds, fails or is cancelled.
        job.invokeOnCompletion { jobs.remove(job) }
    }


    private suspend fun <T> prepareAsync(deferred: Deferred<T>): T {
        // withContext only returns the Deferred that already exists, so the await below suspends
        // in the caller's context.
        val async = withContext(Dispatchers.IO) { deferred }
        return async.await()
    }


    private suspend fun <T> tryCatch(
        deferredBlock: () -> Deferred<T>,
        tryBlock: suspend CoroutineScope.(T) -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
        finallyBlock: suspend CoroutineScope.() -> Unit,
        handleCancellationExceptionManually: Boolean = false
    ) {
        coroutineScope {
            // With no connection, deferredBlock is never called and catchBlock gets a new
            // ConnectException. finallyBlock then runs only if catchBlock returns without
            // throwing.
            if(getAppContext().isNetworkConnected){
                try {
                    try {
                        // Errors from creating or awaiting the Deferred, and from tryBlock itself,
                        // all reach the catch below.
                        val result = prepareAsync(deferredBlock())
                        tryBlock.invoke(this, result)
                    } catch (e: Throwable) {
                        // Rethrowing keeps cancellation reaching the launched job instead of being
                        // passed to catchBlock as an error.
                        if (e is CancellationException && !handleCancellationExceptionManually) {
                            throw e
                        } else {
                            catchBlock.invoke(this, e)
                        }
                    }
                } finally {
                    // Also runs when a CancellationException is rethrown or catchBlock throws.
                    finallyBlock.invoke(this)
                }
            }else{
                catchBlock.invoke(this, ConnectException())
                finallyBlock.invoke(this)
            }
        }
    }


    private fun cancelJobs() {
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
    }


}
