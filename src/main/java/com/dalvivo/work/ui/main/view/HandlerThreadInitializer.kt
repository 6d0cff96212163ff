/*
 * Lazily creates and starts one named HandlerThread, so later accesses get a running thread.
 */
package com.dalvivo.work.ui.main.view

import android.os.HandlerThread

private val thread by lazy {
    val workerThread = HandlerThread("handler_work_thread")
    workerThread.start()
    workerThread
}
