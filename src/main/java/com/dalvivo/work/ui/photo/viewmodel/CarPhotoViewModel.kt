/*
 * Starts photo uploads through the inherited uploadFiles and exposes the result holder it receives
 * as read-only LiveData.
 */
package com.dalvivo.work.ui.photo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel

class CarPhotoViewModel : CommonViewModel() {

    private val photos = MutableLiveData<ViewModelBase>()
    /**
     * Read-only view of photos, so observers cannot set values.
     */
    val photoLiveData: LiveData<ViewModelBase>
        get() = photos

    /**
     * 上传图片
     */
    fun uploadPhotos(files: List<String>) {
        uploadFiles(photos, files)
    }
}
