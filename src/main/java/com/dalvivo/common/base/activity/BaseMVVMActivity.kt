package com.dalvivo.common.base.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.R
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.statusbar.LiveDataObserver
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

abstract class BaseMVVMActivity<VM : BaseViewModel> : BaseActivity(), LiveDataObserver {


    open fun getViewModelClass(): Class<VM>? = null

    var viewModel: VM? = null
        @JvmName("viewModelOf") get

    /** The same ViewModel as viewModel, for subclasses that read it under these names. */
    val mViewModel: VM?
        get() = viewModel

    fun getViewModel(): VM? = viewModel

    fun getCurrentViewModel(): VM? {
        return viewModel
    }

    //微信SDK Api
    lateinit var mWXAPI: IWXAPI

    /**
     * This only runs when a subclass supplies getViewModelClass. Registering the ViewModel as an
     * observer lets it follow this activity's lifecycle. Otherwise getCurrentViewModel stays null.
     */
    open fun initViewModel() {
        getViewModelClass()?.let {
            viewModel = ViewModelProviders.of(this)[it]
            lifecycle.addObserver(viewModel!!)
        }
    }

    open fun setTitleText(text: String) {
        // Both title variants are tried, and ids missing from the layout are skipped.
        var titleView: TextView? = findViewById(R.id.tv_title)
        if (titleView != null) {
            titleView.text = text
        }
        titleView = findViewById(R.id.tv_title_black)
        if (titleView != null) {
            titleView.text = text
        }
    }

    /**
     * btnText is a string resource id. Every call also sets the click handler to onRightBtnClick
     * again.
     */
    open fun updateRightBtnText(btnText: Int) {
        var button: AppCompatButton? = findViewById(R.id.btn_right_done)
        button?.setText(btnText)
        button = findViewById(R.id.btn_right_done)
        button?.setOnClickWithTrigger {
            onRightBtnClick()
        }
    }

    open fun updateRightBtnVisibility(isVisible: Boolean) {
        val button: AppCompatButton? = findViewById(R.id.btn_right_done)
        if (button != null) {
            val visible = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            button.visibility = visible
        }
    }

    /**
     * BaseActivity.onCreate calls this after initView. So onViewModelReady runs with the ViewModel
     * already set, or null.
     */
    override fun initData() {
        initViewModel()
        onViewModelReady()
        startObserve()
        observeViewModel()
    }

    /**
     * Subclasses observe their ViewModel's LiveData here; it runs once the ViewModel is set.
     */
    open fun startObserve() {
    }

    /** A second observe hook, run right after startObserve. */
    open fun observeViewModel() {
    }

    override fun initListener() {
        val backBtn: AppCompatImageView? = findViewById(R.id.iv_back)
        backBtn?.setOnClickWithTrigger {
            finishPage()
        }
        val blackBackBtn: AppCompatImageView? = findViewById(R.id.iv_back_black)
        blackBackBtn?.setOnClickWithTrigger {
            finishPage()
        }
    }

    /**
     * The observer is removed before super.onDestroy, which dismisses the dialogs and calls
     * onLifecycleDestroy.
     */
    override fun onDestroy() {
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
    }

    open fun onRightBtnClick() {

    }

    /**
     * 初始化微信sdk
     */
    open fun initWxApi() {
        // Until this is called, reading mWXAPI throws UninitializedPropertyAccessException.
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
    }


    open fun showLoading(tips: Any = R.string.dialog_loading) {
        mLoadingDialog.setTips(tips)
        mLoadingDialog.show()
    }

    /** A CodeState arrived: loading is shown with that code's text (0: no text). */
    open fun showCodeState(code: Int) {
        showLoading(code)
    }

    /** An EmptyState arrived: the request finished, loading is dismissed. */
    open fun showEmptyState() {
        dismissLoading()
    }

    open fun dismissLoading() {
        mLoadingDialog.dismiss()
    }

    open fun finishPage() {
        finish()
    }

    override fun initView() {
    }
}
