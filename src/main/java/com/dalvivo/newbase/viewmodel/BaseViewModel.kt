/*
 * Base ViewModel that builds its model by reflection from the class a subclass returns.
 * bindLifecycle then gives that model the lifecycle owner first and the shared ViewState LiveData
 * second.
 */
package com.dalvivo.newbase.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvivo.newbase.model.SuperBaseModel

abstract class BaseViewModel<M : SuperBaseModel> : ViewModel(), LifecycleObserver {
    protected var model: M
        @JvmName("modelOf") get
        private set

    protected fun getModel(): M = model

    //通过反射创建对应的model
    init {
        try {
            // This runs during base-class construction, so getBaseModelClass must not read
            // subclass properties, and the class needs a no-argument constructor; any reflection
            // exception is rethrown as a RuntimeException.
            model = getBaseModelClass().newInstance()
        } catch (e: Exception) {
            throw  RuntimeException("create BaseModel error")
        }

    }

    val liveData = MutableLiveData<ViewState>()

    private fun getLiveDataInternal() = liveData

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        run {
            model.init(lifecycleOwner)
            model.initLiveData(getLiveDataInternal())
        }
    }

    abstract fun getBaseModelClass(): Class<M>
}
