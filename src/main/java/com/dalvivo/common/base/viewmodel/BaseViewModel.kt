/*
 * Base view model that runs request coroutines on the main dispatcher, records each launched Job
 * and cancels them all when the model is cleared or when a lifecycle it observes reaches
 * ON_DESTROY. launchOnUITryCatch starts a tracked coroutine through launchOnUI, which runs
 * tryCatch. tryCatch checks the network, awaits the Deferred through prepareAsync and hands the
 * result to parseResponse. parseResponse sends it to the success or error block by its code.
 * Thrown errors become a message and a code through ErrorHandler, and the complete block runs
 * after either outcome.
 */
package com.dalvivo.common.base.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.dalvivo.base.R
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.ext.getStringRes
import com.dalvivo.base.ext.isNetWorkConnected
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.net.error.ErrorHandler
import com.dalvivo.common.base.bean.BaseBean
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

/**
 * DESC:    ViewModel基类
 */

open class BaseViewModel : ViewModel(), LifecycleObserver, CoroutineScope {

    /**
     * 协程运行在主线程
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * 协程列表
     */
    private val jobs = mutableListOf<Job>()

    override fun onCleared() {
        super.onCleared()
        StringTracker.track("BaseViewModel-onCleared")
        // onDestroy does the same, and because cancelJobs empties the list, whichever runs second
        // finds nothing left to cancel.
        cancelJobs()
    }

    /**
     * 注册生命周期感知
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        StringTracker.track("BaseViewModel-onDestroy")
        cancelJobs()
    }

    /**
     * 统一异常处理，主要用来设置接口协程
     *
     * @param tryBlock 请求方法
     * @param successBlock 请求成功后的处理
     * @param errorBlock 请求失败后的处理，参数为错误信息和错误码
     * @param completeBlock 请求结束后的处理
     * @param handleCancellationExceptionManually 是否主动处理CancellationException
     */
    open fun <T> launchOnUITryCatch(tryBlock: () -> Deferred<T>,
                                    successBlock: suspend CoroutineScope.(T) -> Unit,
                                    errorBlock: suspend CoroutineScope.(String, Int) -> Unit,
                                    completeBlock: suspend CoroutineScope.() -> Unit,
                                    handleCancellationExceptionManually: Boolean) {
        launchOnUI {
            tryCatch(tryBlock, successBlock, errorBlock, completeBlock, handleCancellationExceptionManually)
        }
    }

    /**
     * 启动协程
     */
    private fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        // The scope's context holds only Dispatchers.Main and no parent Job, so cancelling these
        // coroutines relies entirely on the jobs list.
        val job = launch {
            block()
        }
        jobs.add(job)
        // Finished jobs drop out of the list, so the list holds only jobs that have not yet
        // completed.
        job.invokeOnCompletion {//协程完成后就从jobs中移除这个协程
            jobs.remove(job)
        }
    }

    /**
     * 等待请求结果
     */
    internal suspend fun <T> prepareAsync(deferred: Deferred<T>): T {
        // The Deferred already exists when this is called, and the IO block only returns it; await
        // then suspends in the caller's context until the Deferred completes.
        return withContext(Dispatchers.IO) {//指定IO线程
            deferred//请求后返回数据
        }.await()//等待数据
    }

    /**
     * 接口请求异常处理
     */
    internal suspend fun <T> tryCatch(deferredBlock: () -> Deferred<T>,
                                      tryBlock: suspend CoroutineScope.(T) -> Unit,
                                      catchBlock: suspend CoroutineScope.(String, Int) -> Unit,
                                      finallyBlock: suspend CoroutineScope.() -> Unit,
                                      handleCancellationExceptionManually: Boolean) {
        coroutineScope {
            // With no network, deferredBlock is never invoked, and the error comes from a new
            // ConnectException instead.
            if (getAppContext().isNetWorkConnected) {//有网络走正常逻辑
                try {
                    // Exceptions thrown inside the success or error blocks called by parseResponse
                    // are also caught below and reported through catchBlock.
                    parseResponse(prepareAsync(deferredBlock()), tryBlock, catchBlock)
                } catch (e: Throwable) {
                    // By default a cancelled coroutine ends without calling the error block,
                    // though the finally step still runs.
                    if (e is CancellationException && !handleCancellationExceptionManually) {
                        throw e
                    } else {//错误
                        // Arguments are evaluated left to right, so ErrorHandler.errorCode is read
                        // after handleError(e) has run for this error.
                        catchBlock(this, ErrorHandler.handleError(e), ErrorHandler.errorCode)
                    }
                } finally {
                    // Runs after a success, after an error, and after a rethrown cancellation.
                    finallyBlock(this)
                }
            } else {//无网情况，直接将错误发出去
                // The error block is called first and the complete block second, with no try
                // around them.
                catchBlock(this, ErrorHandler.handleError(ConnectException()), ErrorHandler.errorCode)
                finallyBlock(this)
            }
        }
    }

    /**
     * 解析响应数据，成功码交给tryBlock处理，其他错误码交给catchBlock处理。
     * @param response 响应
     * @param tryBlock 响应成功处理
     * @param catchBlock 响应不成功处理
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun <T> parseResponse(response: T,
                                           tryBlock: suspend CoroutineScope.(T) -> Unit,
                                           catchBlock: suspend CoroutineScope.(String, Int) -> Unit) {
        // Only the BaseBean class is checked at runtime; any other response type throws
        // ClassCastException, which tryCatch passes to the error block.
        val resp = response as BaseBean<T>
        val code = resp.code
        val msg = resp.message

        if (code == ErrorCodes.success) {//是成功码，走业务
            coroutineScope {
                tryBlock(this, response)
            }
        } else {//不是成功码，则走异常返回的逻辑
            var message = msg
            // For this code the server's message is replaced by the token_expired string, while
            // the original code is still passed on.
            if (code == ErrorCodes.loginRequired) {//如果是token失效的错误码
                message = getStringRes(R.string.token_expired)//将错误提示改为token失效
            }
            coroutineScope {
                catchBlock(this, message, code)
            }
        }
    }

    /**
     * 取消协程
     */
    private fun cancelJobs() {
        jobs.forEach {
            // Any job not yet cancelled is cancelled; cancelling an already completed job has no
            // effect.
            if (it.isActive || !it.isCancelled) {
                it.cancel()
            }
        }
        jobs.clear()
    }

}
