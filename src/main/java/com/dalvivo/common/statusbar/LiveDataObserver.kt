/*
 * Default helpers for observing LiveData. observeData and its two aliases bind to a lifecycle
 * owner. Forever observers on ViewModelBase data return their Observer so that removeDataObserver
 * can detach it later. A null LiveData registers nothing.
 */
package com.dalvivo.common.statusbar

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalvivo.common.base.viewmodel.ViewModelBase

interface LiveDataObserver {
    fun onViewModelReady() {
    }

    fun <T> observeData(
        data: LiveData<T>?,
        lifecycleOwner: LifecycleOwner,
        observer: (data: T) -> Unit
    ) {
        data?.observe(lifecycleOwner, Observer {
            observer(it)
        })
    }

    /** Same as observeData. */
    fun <T> observe(data: LiveData<T>?, lifecycleOwner: LifecycleOwner, observer: (data: T) -> Unit) {
        observeData(data, lifecycleOwner, observer)
    }

    /** Same as observeData. */
    fun <T> observeState(data: LiveData<T>?, lifecycleOwner: LifecycleOwner, observer: (data: T) -> Unit) {
        observeData(data, lifecycleOwner, observer)
    }

    fun observeDataForever(
        data: LiveData<ViewModelBase>?,
        observerCallback: (Observer<ViewModelBase>) -> Unit,
        observe: (data: ViewModelBase) -> Unit
    ) {
        val observer: Observer<ViewModelBase> = Observer {
            observe(it)
        }
        data?.observeForever(observer)
        // The callback gets the observer even when data is null. Keep it for removeDataObserver,
        // because a forever observer is never removed automatically.
        observerCallback(observer)
    }

    fun removeDataObserver(data: LiveData<ViewModelBase>?, observer: Observer<ViewModelBase>?) {
        if (observer != null) {
            data?.removeObserver(observer)
        }
    }
}
