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

abstract class BaseMVVMActivity : BaseActivity(), LiveDataObserver {


    open val viewModelClass: Class<BaseViewModel>?
        get() = null

    private var viewModel: BaseViewModel? = null

    fun getCurrentViewModel(): BaseViewModel? {
        return viewModel
    }

    //微信SDK Api
    lateinit var mWXAPI: IWXAPI

    /**
     * This only runs when a subclass supplies viewModelClass. Registering the ViewModel as an
     * observer lets it follow this activity's lifecycle. Otherwise getCurrentViewModel stays null.
     */
    private fun initViewModel() {
        viewModelClass?.let {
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
    }

    override fun initListener() {
        val backBtn: AppCompatImageView? = findViewById(R.id.iv_back)
        backBtn?.setOnClickWithTrigger {
            finishPage()
        }
        val backBtn01: AppCompatImageView? = findViewById(R.id.iv_back_black)
        backBtn01?.setOnClickWithTrigger {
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


    open fun showLoading(tips: Any) {
        mLoadingDialog.setTips(tips)
        mLoadingDialog.show()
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
