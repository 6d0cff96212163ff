package com.dalvivo.newcommon.webview.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.newcommon.webview.model.WebViewModel

/**
 * ViewModel of the common H5 page; its states come from WebViewModel.
 */
class WebViewViewModel : BaseViewModel<WebViewModel>() {

    override fun getBaseModelClass(): Class<WebViewModel> {
        return WebViewModel::class.java
    }

    /** Asks for a new H5 (dalvivo) token; the answer arrives as WebViewModel.TokenState. */
    fun refreshDalviVoToken() {
        model.refreshDalviVoToken()
    }
}
