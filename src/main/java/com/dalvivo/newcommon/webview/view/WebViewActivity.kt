/*
 * Hosts an H5 page: the intent's URL, source and params go to the WebViewDelegate, which loads the
 * page. Bus events either start a token refresh through the view model or go to the delegate. When
 * the delegate invokes its photo callback, a dialog lets the user take or pick a photo, which is
 * then uploaded and its uploaded path sent back to the delegate. A refreshed token is cached,
 * saved to preferences, and the activity closes.
 */
package com.dalvivo.newcommon.webview.view

import android.content.res.AssetManager
import android.view.KeyEvent
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.common.widget.dialog.SelectPhotoDialog
import com.dalvivo.newbase.activity.BasePhotoActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.databinding.CommonActivityWebViewBinding
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.newcommon.webview.model.WebViewModel
import com.dalvivo.newcommon.webview.viewmodel.WebViewViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import kotlin.LazyThreadSafetyMode

@Route(path = "/common/WebViewActivity")
class WebViewActivity: BasePhotoActivity<CommonActivityWebViewBinding, WebViewDelegate, WebViewModel, WebViewViewModel>() {


    private fun observeBus() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(this, Observer {
            // Only the "refreshDalviVoToken" key is handled here. Every other bus event goes to the
            // delegate.
            if (it?.key == "refreshDalviVoToken") {
                refreshViewModel()
            } else {
                getViewDelegate()?.handleBusEvent(it)
            }
        })
    }

    override fun initData() {
        // Missing extras become an empty URL and source, while params stay null.
        val reqUrl = intent?.extras?.getString("h5Url")?:""
        val source = intent?.extras?.getString("h5Source")?:""
        val reqParams = intent?.extras?.getString("h5Params")
        getViewDelegate()?.storeH5Params(reqParams)
        getViewDelegate()?.loadH5Page(reqUrl, source)
        observeBus()
    }

    override fun initListener() {}

    override fun initView() {
        // The dialog is lazy, so it is built only the first time the delegate calls this callback.
        getViewDelegate()?.setSelectPhotoDialogCallback{ mSelectPhotoDialog.show() }
    }

    override fun inflateBinding(): CommonActivityWebViewBinding {
        return CommonActivityWebViewBinding.inflate(layoutInflater)
    }

    override fun getDelegateClass(): Class<WebViewDelegate> {
        return WebViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<WebViewViewModel> {
        return WebViewViewModel::class.java
    }

    private fun refreshViewModel() {
        getViewModel()?.refreshDalviVoToken()
    }

    fun isTitleBarVisible(): Boolean {
        return true
    }

    /**
     * Holds the last dialog choice, 101 for camera and 102 for gallery, starting at 101; it is
     * read after a successful upload to tell the delegate whether the photo came from the camera.
     */
    private var pickMode = 101
    private val mSelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Any other type is still stored in pickMode but starts no pick.
        SelectPhotoDialog(this) { type ->
            pickMode = type
            if (type == 101) {
                takePhoto()
            } else if (type == 102) {
                pickImageFromGallery()
            }
        }
    }

    override fun onPhotoPathReady(path: String) {
        dismissSafely(mSelectPhotoDialog)
        uploadFile(path)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissSafely(mSelectPhotoDialog)
    }

    private fun uploadFile(path: String) {
        // Nothing is observed if request returns null; only Result.Success is handled, and only
        // the first of its extraPaths is sent.
        CommonFragmentHolder(this)
            .request(1, ArrayMap<String, Any>().apply { put("files", mutableListOf(path)) })
            ?.observe(this) { result ->
                when (result) {
                    is Result.Success -> {
                        val path = result.extraPaths
                        if (!path.isNullOrEmpty()) {
                            getViewDelegate()?.sendPhotoPath(pickMode == 101, path[0])
                        }
                    }
                else -> {}
                }
            }
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is ValueState -> {
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is WebViewModel.TokenState -> {
                // After storing the token, the activity shows a toast asking the user to try again
                // and finishes, so the action is repeated with the new token.
                CacheStore.put("dalvivoToken", state.token, 2)
                // Pages that read the H5 token from AppPreferences get the new one too.
                AppPreferences.dalvivoToken = state.token ?: ""
                toast(this, "请重新操作")
                finish()
            }
        }
    }

    fun isFullScreen() = false

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The delegate handles key events first; default handling runs only when it does not
        // return true, including when the delegate is null.
        if (getViewDelegate()?.dispatchKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
