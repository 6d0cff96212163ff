/*
 * Declares the callbacks a certification status view may support. Every method has an empty
 * default body, so an implementer overrides only what it needs, and calls to the rest do nothing.
 */
package com.dalvivo.work.widget.dialog.certification

import com.dalvivo.work.ui.main.model.UserAuthResultBean

interface UploadStatusView {
    fun setUserAuthData(authData: UserAuthResultBean) {}

    /**
     * 上传按钮是否可见
     */
    fun setUploadBtnVisibility(visibility: Int) {}

    fun setFailedDesc(desc: String) {}

    fun setUploadListener(click: () -> Unit) {}

    fun initViews() {}

    fun initListeners() {}

    fun addTipsView() {}

    /**
     * VerifiedTipsView pairs this with setListener: its button passes the last status set here to
     * that listener.
     */
    fun setCurrentStatus(status: Int) {}

    fun setListener(click: (Int) -> Unit) {}

    fun setCancelReserveListener(cancelReserve: (String) -> Unit) {}

    fun setUpdateReserveTimeListener(updateReserveTime: () -> Unit) {}

    fun setPreviewPhotoListener(previewPhoto: (List<String>) -> Unit) {}

    fun setNavigationListener(navigation: (UserAuthResultBean) -> Unit) {}

}
