/*
 * Adds ViewModel creation and ViewState dispatch on top of BasePresenterFragment. initViewModel
 * creates the ViewModel in the chosen store, attaches it to the fragment lifecycle, then
 * subscribes to its liveData. The subscription either follows the fragment lifecycle or uses a
 * forever observer. Every emitted state passes through handleState, which can be intercepted, and
 * unknown states end in onStateChanged. onDestroy detaches the forever observer and the lifecycle
 * observer and drops the ViewModel reference.
 */
package com.dalvivo.newbase.fragment

import androidx.annotation.LayoutRes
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
 * MVVM + Presenter 的 Fragment 基类。
 *
 * 页面状态由 ViewState 驱动：
 * 1. ValueState -> showLoading
 * 2. EmptyViewState -> dismissLoading
 * 3. ErrorInfo -> 提示 Toast，错误码为 -17 时结束加载更多
 * 4. 其余状态 -> onStateChanged
 */
abstract class BaseMVVMPFragment<VB : ViewBinding, VD : BaseViewDelegate<VB>, M : SuperBaseModel, VM : BaseViewModel<M>>(
    @LayoutRes layoutResId: Int,
) : BasePresenterFragment<VB, VD>(layoutResId), ViewStateCallback {

    /**
     * 当前 Fragment 对应的 ViewModel 实例。
     * 在 initViewModel() 中创建并挂入生命周期。
     */
    protected var viewModel: VM? = null
        /**
         * Renamed on the JVM so the property getter does not clash with the getViewModel()
         * function.
         */
        @JvmName("viewModelOf") get
        /**
         * Written only by createViewModel and onDestroy.
         */
        private set
    /**
     * observeForever 使用的观察者。
     * 便于在 onDestroy 中移除观察。
     */
    private var observer: Observer<com.dalvivo.newbase.viewmodel.ViewState>? = null

    /**
     * 分发 ViewState。
     *
     * interceptState() 返回 true 时不再处理，其余状态按类型处理，未知状态交给 onStateChanged。
     */
    protected open fun handleState(state: ViewState) {
        // interceptState sees every state before any default handling.
        if (interceptState(state)) return

        when (state) {
            is ValueState -> {
                // The Int value goes to showLoading, which sets it as the loading tip.
                showLoadingResId(state.value)
            }
            is EmptyViewState -> onDismissState()
            is ErrorInfo -> {
                // Errors always toast first, then get the load-more check.
                showToast(state)
                handleErrorState(state)
            }
            else -> {
                onStateChanged(state)
            }
        }
    }

    /**
     * 显示错误状态的提示 Toast。
     */
    open fun showToast(state: ErrorInfo) {
        // Nothing is shown when the fragment is detached and activity is null.
        activity?.toast(state.errorMsg)
    }

    /**
     * 显示带文案的加载框。
     * @param stateValue 文案资源 ID。
     */
    open fun showLoadingResId(stateValue: Int) {
        showLoading(stateValue)
    }

    /**
     * 是否绑定到 Activity 的 ViewModelStore，否则绑定到 Fragment 的 ViewModelStore。
     */
    open fun bindToActivity(): Boolean = false

    /**
     * 返回 ViewModel 的类型，为 null 时不创建 ViewModel。
     */
    abstract fun getViewModelClass(): Class<VM>?


    /**
     * 创建 ViewModel 并挂上需要的 Lifecycle。
     */
    private fun createViewModel() {
        // With a null class the ViewModel stays null, and every later ?. call on it does nothing.
        val modelClass = getViewModelClass() ?: return
        // The activity store shares one instance with the activity and its other fragments; the
        // fragment store keeps it private to this fragment.
        val viewModelStore = if (bindToActivity()) {
            requireActivity().viewModelStore
        } else {
            this.viewModelStore
        }
        // For the same store and class, get returns the existing instance instead of creating a
        // new one.
        val viewModel = ViewModelProvider(
            viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application),
        ).get(modelClass)
        viewModel.bindLifecycle(this)
        // Observes the fragment's lifecycle, not the view's, and is removed again in onDestroy.
        lifecycle.addObserver(viewModel)
        this.viewModel = viewModel
    }

    /**
     * 随 Fragment 生命周期观察 LiveData。
     */
    private fun observeLiveData() {
        // 随 Fragment 生命周期订阅，销毁后自动取消。
        viewModel?.liveData?.removeObservers(this)
        // The owner is the fragment, not its view, so removeObservers runs first; without it a
        // recreated view would add a second observer and handle each state twice.
        viewModel?.liveData?.observe(this, Observer { state: ViewState ->
            handleState(state)
        })
    }

    /**
     * 永久监听所有 ViewState。
     */
    private fun observeLiveDataForever() {
        // Drops the previous forever observer so repeated calls do not stack observers.
        observer?.let { viewModel?.liveData?.removeObserver(it) }
        observer = Observer { viewState: ViewState ->
            handleState(viewState)
        }
        // The observer was just assigned; the elvis only satisfies the nullable type.
        viewModel?.liveData?.observeForever(observer ?: return)
    }

    /**
     * 创建 ViewModel 并订阅状态。
     */
    override fun initViewModel() {
        createViewModel()
        // The ViewModel must exist before observing, otherwise the subscription silently does
        // nothing.
        observeViewModel()
    }

    open fun observeViewModel() {
        // Picks the observing style from isObserveForever.
        if (isObserveForever()) {
            observeLiveDataForever()
        } else {
            observeLiveData()
        }
    }

    protected fun getViewModel(): VM? {
        return viewModel
    }

    override fun onDestroy() {
        // 销毁时移除观察并释放 ViewModel。
        viewModel?.let {
            // Only a forever observer needs manual removal; lifecycle-bound ones end on their own.
            observer?.let(it.liveData::removeObserver)
            lifecycle.removeObserver(it)
        }
        viewModel = null
        super.onDestroy()
    }

    /**
     * 拦截状态，返回 true 时不再做默认处理。
     */
    open fun interceptState(state: ViewState): Boolean {
        return false
    }

    /**
     * 错误码为 -17 时结束加载更多。
     * @param state 错误状态封装。
     */
    private fun handleErrorState(state: ViewState) {
        // Only this exact error code ends load-more; other errors only toast.
        if (state is ErrorInfo && state.errorCode == -17) {
            // Copied to a local so the null check holds; with no delegate nothing happens.
            val viewDelegate = this.viewDelegate
            if (viewDelegate == null) return
            viewDelegate.finishLoadMore()
        }
    }

    /**
     * 默认隐藏 loading。
     */
    open fun onDismissState() {
        // EmptyViewState only hides the loading dialog by default.
        dismissLoading()
    }


}
