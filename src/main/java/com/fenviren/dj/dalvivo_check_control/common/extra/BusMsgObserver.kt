package com.fenviren.dj.dalvivo_check_control.common.extra

import androidx.lifecycle.Observer

/**
 * 总线消息观察者类
 * 用于观察总线消息的变化，并在变化时触发指定的回调函数。
 *
 * @param callback 当总线消息发生变化时的回调函数，参数类型为泛型[T]，用于处理消息逻辑。
 */
class BusMsgObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    /**
     * 当总线消息变化时，调用回调函数。
     *
     * @param t 发生变化的消息，其类型为泛型[T]，可以为null。
     */
    override fun onChanged(t: T) {
        // Every value is forwarded unchanged, including null when T is nullable.
        callback(t)
    }
}
