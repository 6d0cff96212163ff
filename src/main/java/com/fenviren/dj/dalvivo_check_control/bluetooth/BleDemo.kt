/*
 * A fragment that, when its view is destroyed, cancels every coroutine job collected in jobs,
 * empties that list and clears the cache map if one is set.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

class BleDemo :Fragment() {

    //存放视图销毁时需取消的任务
    private val jobs = mutableListOf<Job>()
    private var cache : HashMap<*, *>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
        clearCache()
    }

    fun clearCache(){
            cache?.clear()

    }
}
