/*
 * Runs a suspend request in a lifecycle owner's scope and turns its outcome into loading, success,
 * fail and loaded callbacks. request launches once the owner is started. showLoading runs
 * onLoading on the main dispatcher, and execute runs the call on the IO dispatcher under a
 * timeout, turning any exception into a message. handleResponse then reports the result on the
 * main dispatcher. Each callback is read only when its stage is reached.
 */
package com.dalvivo.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.network.bean.BaseBean
import com.dalvivo.network.api.RequestCallback
import com.dalvivo.network.coroutine.CoroutineDispatchers
import com.dalvivo.network.error.ExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * With a null owner, request launches nothing and returns null.
 */
class ApiResponse<T>(private val owner: LifecycleOwner?) : RequestCallback<T?> {
    private var onLoading: (() -> Unit)?= null
    private var onSuccess: ((result: T?, msg: String?) -> Unit)?= null
    private var onLoaded: (() -> Unit)?= null
    private var onFail: ((code: Int, msg: String?) -> Unit)?= null

    fun request(
        result: suspend () -> BaseBean<T>?
    ): Job? {
        var job: Job? = null
        try {
            owner?.let { lifecycleOwner ->
                job = lifecycleOwner.lifecycleScope.launchWhenStarted {
                    showLoading()
                    val (bean, errorMsg) = execute(result)
                    handleResponse(lifecycleOwner, bean, errorMsg, job)
                }
            }
        } catch (e: Exception) {
            // Only failures while launching land here; errors from the request itself are caught
            // in execute.
            onFail?.invoke(-1, ExceptionHandler.handleException(e))
            onLoaded?.invoke()
        }
        return job
    }

    override fun setOnLoading(onLoading: () -> Unit) {
        this.onLoading = onLoading
    }

    override fun setOnSuccess(onSuccess: (result: T?, msg: String?) -> Unit) {
        this.onSuccess = onSuccess
    }

    // Callbacks are only delivered while the owner is at least STARTED; otherwise the request job is cancelled.
    private suspend fun handleResponse(
        owner: LifecycleOwner,
        bean: BaseBean<T>?,
        errorMsg: String,
        job: Job?
    ) {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            withContext(CoroutineDispatchers.mainDispatcher) {
                // A null bean from a failed call never matches success and goes to the fail
                // branch.
                if (bean?.code == ErrorCodes.success) {
                    onSuccess?.invoke(bean.result, bean.message)
                    onLoaded?.invoke()
                } else {
                    // For example, a timeout gives code -1 with the handled exception text, while
                    // a server reply with a non-success code passes its own code and message.
                    onFail?.invoke(bean?.code ?: -1, bean?.message ?: errorMsg)
                    onLoaded?.invoke()
                }
            }
        } else {
            // No callback runs on this path, not even onLoaded.
            job?.cancel()
        }
    }

    private suspend fun execute(
        result: suspend () -> BaseBean<T>?
    ): Pair<BaseBean<T>?, String> {
        return try {
            val bean = withContext(CoroutineDispatchers.ioDispatcher) {
                // 40000 ms is 40 seconds; the timeout exception is caught below like any other
                // exception.
                withTimeout(40000L) {
                    result()
                }
            }
            Pair(bean, "")
        } catch (e: Exception) {
            Pair(null, ExceptionHandler.handleException(e))
        }
    }

    private suspend fun showLoading() {
        withContext(CoroutineDispatchers.mainDispatcher) {
            onLoading?.invoke()
        }
    }


    override fun setOnLoaded(onLoaded: () -> Unit) {
        this.onLoaded = onLoaded
    }

    override fun setOnFail(onFail: (code: Int, msg: String?) -> Unit) {
        this.onFail = onFail

    }

}
