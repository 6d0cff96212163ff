/*
 * Adapts a lambda into a lifecycle Observer, passing each changed value straight to the callback.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import androidx.lifecycle.Observer

class LatLngBusMsgObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        callback(t)
    }
}
