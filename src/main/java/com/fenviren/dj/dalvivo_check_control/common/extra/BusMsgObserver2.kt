package com.fenviren.dj.dalvivo_check_control.common.extra

import androidx.lifecycle.Observer

/**
 * Same behavior as BusMsgObserver: each change goes straight to callback.
 */
class BusMsgObserver2<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        callback(t)
    }
}
