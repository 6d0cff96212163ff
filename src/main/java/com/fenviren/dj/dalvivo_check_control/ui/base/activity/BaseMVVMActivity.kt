/*
 * Adds an optional view model to BaseActivity. initData creates it from getViewModelClass,
 * registers it as an observer of the activity lifecycle, then calls observeViewModel. onDestroy
 * unregisters it before the base teardown. The class also shows and hides the shared loading
 * dialog and makes an iv_back view finish the activity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.activity

import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.singleClick
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

abstract class BaseMVVMActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * Still null while initView runs, because onCreate calls initData only after it. It stays null
     * if getViewModelClass returns null.
     */
    var mViewModel: VM? = null
        private set

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getViewModel() function
     * below.
     */
    val viewModel: VM?
        @JvmName("viewModelOrNull") get() = mViewModel

    fun getViewModel(): VM? = mViewModel

    private fun initViewModel() {
        getViewModelClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel!!)
        }
    }

    open fun showLoading(tips: String) {
        mLoadingDialog.setTips(tips)
        mLoadingDialog.show()
    }

    open fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    // Some screens show the loading tips as showMessage and hide them as dismissLoading
    fun showMessage(tips: String) = showLoading(tips)

    fun dismissLoading() = hideLoading()

    override fun initData() {
        initViewModel()
        observeViewModel()
    }

    override fun initListener() {
        // Null when the layout has no iv_back, in which case no back handler is set.
        val backView: ImageView? = findViewById(R.id.iv_back)
        backView?.singleClick {
            finish()
        }
    }

    override fun onDestroy() {
        mViewModel?.let {
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
    }

    override fun initView() {}

    open fun getViewModelClass(): Class<VM>? = null

    open fun observeViewModel() {}
}
