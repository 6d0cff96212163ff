package com.fenviren.dj.dalvivo.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * One LiveData per channel key. observe is sticky: a new observer first gets the channel's last
 * value (so a message sent before its page exists, such as cartask_initToken, still arrives).
 * observeEvent is not: it gets only values set after it subscribed.
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, BusMutableLiveData<Any>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): BusMutableLiveData<T> {
        return bus.getOrPut(key) { BusMutableLiveData() } as BusMutableLiveData<T>
    }

    fun with(key: String): BusMutableLiveData<Any> = with(key, Any::class.java)

    class BusMutableLiveData<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        /** Posts to the main thread, so it may be called from any thread. */
        fun post(value: T) {
            postValue(value)
        }

        fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) {
            val startVersion = version
            super.observe(owner, Observer<T> {
                if (version > startVersion) {
                    observer.onChanged(it)
                }
            })
        }
    }

    companion object {
        private val instance by lazy { LiveDataBus() }

        @JvmStatic
        fun get(): LiveDataBus = instance
    }
}
