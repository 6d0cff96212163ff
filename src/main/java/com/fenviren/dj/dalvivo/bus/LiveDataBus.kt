package com.fenviren.dj.dalvivo.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Message channels by key. A channel is asked for with the class its observers expect
 * (`with(key, Class)`, or `with(key)` for any value); a value sent on a key reaches every channel of
 * that key whose class it is an instance of, so observers never get a message of another type.
 *
 * observe is sticky: a new observer first gets the channel's last value (so a message sent before
 * its page exists, such as cartask_initToken, still arrives; a channel made after the message gets
 * the key's last value when it fits). observeEvent is not: it gets only values sent after it
 * subscribed. Both deliver while the owner exists (from create until destroy), so a page behind
 * the front one gets every message, not only the last.
 */
class LiveDataBus private constructor() {

    private val channels = HashMap<String, MutableMap<Class<*>, BusMutableLiveData<*>>>()
    private val lastValues = HashMap<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): BusMutableLiveData<T> {
        val byType = channels.getOrPut(key) { HashMap() }
        return byType.getOrPut(type) {
            val last = lastValues[key]
            // A new channel starts with the key's last value when it fits (set through the
            // constructor, so this works on any thread).
            if (lastValues.containsKey(key) && (last == null || type.isInstance(last))) {
                BusMutableLiveData<Any?>(key, type, this, last)
            } else {
                BusMutableLiveData<Any?>(key, type, this)
            }
        } as BusMutableLiveData<T>
    }

    fun with(key: String): BusMutableLiveData<Any> = with(key, Any::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun dispatch(key: String, value: Any?) {
        val targets = synchronized(this) {
            lastValues[key] = value
            channels[key]?.values?.toList() ?: emptyList()
        }
        targets.forEach { channel ->
            if (value == null || channel.type.isInstance(value)) {
                (channel as BusMutableLiveData<Any?>).deliver(value)
            }
        }
    }

    class BusMutableLiveData<T> : MutableLiveData<T> {
        private val key: String
        internal val type: Class<*>
        private val bus: LiveDataBus
        private var version = 0

        internal constructor(key: String, type: Class<*>, bus: LiveDataBus) : super() {
            this.key = key
            this.type = type
            this.bus = bus
        }

        internal constructor(key: String, type: Class<*>, bus: LiveDataBus, initial: T) : super(initial) {
            this.key = key
            this.type = type
            this.bus = bus
        }

        /** Sends value to every channel of this key that takes it (main thread). */
        override fun setValue(value: T) {
            bus.dispatch(key, value)
        }

        internal fun deliver(value: T) {
            version++
            super.setValue(value)
        }

        /** Posts to the main thread, so it may be called from any thread; each value is delivered (postValue
         *  would keep only the last of several posted before the main thread runs). */
        fun post(value: T) {
            Handler(Looper.getMainLooper()).post { setValue(value) }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            observeForever(observer)
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) removeObserver(observer)
            })
        }

        fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) {
            val startVersion = version
            observe(owner, Observer<T> {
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
