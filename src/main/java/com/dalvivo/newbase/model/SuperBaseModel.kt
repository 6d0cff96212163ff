package com.dalvivo.newbase.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * Root of the newbase models. The owning BaseViewModel hands over its lifecycle owner and its
 * liveData (bindLifecycle), so every state a model posts to mBaseLiveData reaches the page.
 */
abstract class SuperBaseModel {

    protected var mLifecycleOwner: LifecycleOwner? = null

    protected lateinit var mBaseLiveData: MutableLiveData<ViewState>

    fun init(lifecycleOwner: LifecycleOwner) {
        mLifecycleOwner = lifecycleOwner
    }

    fun initLiveData(liveData: MutableLiveData<ViewState>) {
        mBaseLiveData = liveData
    }

    abstract fun <T> requestData(): ApiResponse<T>
}
