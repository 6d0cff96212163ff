/*
 * Extends the presenter activity with a view model. initViewModel creates it from
 * getViewModelClass, binds it to this activity's lifecycle and subscribes to its ViewState
 * LiveData, either tied to the lifecycle or forever depending on isObserveForever. Each state goes
 * through handleState, which lets subclasses intercept it and otherwise maps loading, empty and
 * error states to the dialog and toast helpers. onDestroy removes a forever observer and the
 * lifecycle link before the base teardown runs.
 */
package com.dalvivo.newbase.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.contract.ViewStateCallback
import com.dalvivo.newbase.model.SuperBaseModel
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * MVVMP的Activity基类
 *
 * @param VB 泛型1 视图类型，比如VB:ViewDataBinding，或VB:ViewBinding
 * @param VD 泛型2 视图委托或处理类
 * @param M 泛型3 Model类型
 * @param VM 泛型4 ViewModel类型
 */
abstract class BaseMVVMPActivity<VB : ViewBinding, VD : BaseViewDelegate<VB>, M : SuperBaseModel, VM : BaseViewModel<M>> :
    BasePresenterActivity<VB, VD>(), ViewStateCallback {
    /**
     * ViewModel实例容器
     */
    protected var viewModel: VM? = null
        /**
         * The getter is renamed on the JVM because the property's default getter would clash with
         * the getViewModel() function below.
         */
        @JvmName("viewModelOf") get
        private set
    private var observer: Observer<ViewState>? = null

    /**
     * 初始化ViewModel
     *
     * 1.获取ViewModel
     * 2.观察ViewModel中的数据
     */
    override fun initViewModel() {
        createViewModel()
        observeState()
    }

    private fun createViewModel() {
        val vmClazz = getViewModelClass()
        // A null class leaves viewModel null, and every later ?. call on it, including
        // observation, then does nothing.
        if (vmClazz != null) {
            // The provider keys the instance to this activity, so the same view model is returned
            // after a configuration change.
            val vModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(vmClazz)
            vModel.bindLifecycle(this)
            lifecycle.addObserver(vModel)
            viewModel = vModel
        }
    }

    /**
     * 获取ViewModel对象
     */
    protected fun getViewModel() = viewModel

    /**
     * 观察ViewModel数据变化
     */
    open fun observeState() {
        if (isObserveForever()) {
            observeForever()
        } else {
            observeViewModel()
        }
    }

    /**
     * 1.默认 创建一个观察者并绑定宿主的生命周期，生命周期结束后自动解除观察
     */
    private fun observeViewModel() {
        viewModel?.liveData?.observe(this, object : Observer<ViewState> {
            override fun onChanged(state: ViewState?) {
                state?.let { handleState(it) }
            }
        })
    }

    /**
     * 1.1永久观察，需在onDestroy()中注销该观察者，否则该ViewModel内还是会持有该Activity的引用,会导致内存泄露问题
     */
    private fun observeForever() {
        // Kept in a field because a forever observer is not removed automatically, and onDestroy
        // uses it to unsubscribe.
        observer = object : Observer<ViewState> {
            override fun onChanged(state: ViewState?) {
                state?.let { handleState(it) }
            }
        }
        viewModel?.liveData?.observeForever(observer!!)
    }

    /**
     * 处理状态
     */
    protected open fun handleState(state: ViewState) {
        // shouldInterceptState sees every state first.
        state.run {
            // Returning true skips all default handling for that state, including loading and
            // error display.
            if (shouldInterceptState(this)) {
                return
            }

            when (this) {
                // 按状态值显示加载
                is ValueState -> showLoading(value)
                // 结束加载状态
                is EmptyViewState -> dismissLoadingState()
                // 错误状态信息显示
                is ErrorInfo -> {
                    showMessage(this)
                    handleSessionExpired(this)
                }

                // 其他状态交给子类 onStateChanged 处理
                else -> onStateChanged(this)
            }


        }
    }

    open fun shouldInterceptState(state: ViewState): Boolean = false

    /**
     * 错误状态信息显示
     */
    open fun showMessage(state: ErrorInfo) {
        toast(state.errorMsg)
    }

    /**
     * 处理session过期的情况
     */
    private fun handleSessionExpired(state: ViewState) {
        // Only error code -17 triggers this, and it just asks the view delegate, if there is one,
        // to finish load-more.
        if (state is ErrorInfo && state.errorCode == -17) {
            val viewDelegate = getViewDelegate()
            viewDelegate?.finishLoadMore()
        }
    }


    /**
     * 显示加载状态，这里根据业务需求，自己定义
     */
    open fun showLoadingRes(resId: Int) {
        // Passes the resource id through as the tips value of showLoading.
        showLoading(resId)
    }

    /**
     * 结束加载状态
     */
    open fun dismissLoadingState() {
        dismissLoading()
    }

    /**
     * 请在此处停止ViewModel生命周期绑定及观察者，避免内存泄露问题
     */
    override fun onDestroy() {
        // Runs before super.onDestroy. A lifecycle-bound observer from observeViewModel is not
        // touched here, since LiveData removes it when the lifecycle is destroyed.
        viewModel?.run {
            if (observer != null) {
                this.liveData?.removeObserver(observer!!)
            }
            this@BaseMVVMPActivity.lifecycle.removeObserver(this)
        }
        viewModel = null
        super.onDestroy()
    }

    /**
     * 获取当前Activity绑定的ViewModel的Class对象
     */
    abstract fun getViewModelClass(): Class<VM>?
}
