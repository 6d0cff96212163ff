/*
 * Drives the inspection photo grid: a fixed number of slots, each holding a local photo path, an
 * uploaded path and a title, all keyed by slot index. applyParams reads dmsSwitch from the host
 * activity, and resetPhotos fills three slots, or four with the DMS slot, with nulls. Tapping a
 * slot empties it, saves its old values and launches CameraActivity with the path and title maps.
 * The fragment then passes the returned map to setPhotoMap, which uploads the non-null paths and
 * stores the returned paths in descMap. Submitting goes ahead only when every slot in descMap has
 * a value.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.newcommon.util.setOnItemClick
import com.dalvivo.work.adapter.InspectCarPhotoAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentInspectCarPhotoBinding
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarPhotoBean

typealias SendMsgCallback = (taskNo: String?, bizNo: String?, picList: List<String>) -> Unit

class InspectCarPhotoViewDelegate : TitleBarDelegate<FragmentInspectCarPhotoBinding>() {

    /**
     * Set by the fragment. Until setSubmitCallback runs, a submit does nothing.
     */
    private var submitCallback: SendMsgCallback? = null

    /**
     * Local photo paths by slot index. setPhotoMap replaces the whole map, and rebuildItems
     * expects its keys to run from 0 until its size.
     */
    private var photoMap: MutableMap<Int?, String?> = mutableMapOf()
    private val titleMap: MutableMap<Int?, String?> = mutableMapOf()

    /**
     * Uploaded paths by slot index. A null value marks a slot that is still missing, which blocks
     * submit.
     */
    private var descMap: MutableMap<Int, String?> = mutableMapOf()
    /**
     * Slot currently open in the camera, with its earlier values kept in the next two fields so
     * restorePhoto can put them back; -1 means no slot.
     */
    private var currentIndex = -1
    private var currentDesc: String? = null
    private var currentPhoto: String? = null

    private var dmsSwitch: Boolean? = null

    private val photoBeans = arrayListOf<InspectCarPhotoBean>()

    private val mInspectCarPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) { InspectCarPhotoAdapter(null) }

    companion object {
        private const val PHOTO_MAX_COUNT = 3
    }

    override fun initListener() {
        super.initListener()
        mInspectCarPhotoAdapter.setOnItemClick { _, _, position ->
            takePhoto(position)
        }
        getViewBinding().submitButton.setOnClickWithTrigger {
            // Submit goes ahead only when no slot in descMap is null. The list sent holds its
            // values in key insertion order.
            if (descMap.values.count { it == null } == 0) {
                val params = (getRootView().context as InspectCarActivity).getInspectParams()
                submitCallback?.invoke(params?.taskNo, params?.bizNo, descMap.values.filterNotNull().toMutableList())
            } else {
                showTips("请先完成巡检拍照")
            }
        }
    }

    override fun initView() {
        super.initView()
        initListener()
        setupRecycler()
    }

    override fun release() {
        super.release()
        photoMap.clear()
        descMap.clear()
        photoBeans.clear()
    }

    private fun setupRecycler() {
        getRootView().run {
            getViewBinding().photoRecyclerView.layoutManager = GridLayoutManager(context as Activity, 2)
            getViewBinding().photoRecyclerView.adapter = mInspectCarPhotoAdapter
        }
    }

    private fun rebuildItems() {
        photoBeans.clear()

        if (photoMap.isEmpty()) return

        // Looks up keys 0 until the map size, so four slots after a DMS reset give items for keys
        // 0, 1, 2 and 3.
        for (index in 0 until photoMap.keys.size) {
            photoBeans.add(InspectCarPhotoBean(photoMap[index], descMap[index], titleMap[index]))
        }

        mInspectCarPhotoAdapter.replaceData(photoBeans)
    }

    private fun resetPhotos() {
        currentIndex = -1
        currentPhoto = null
        currentDesc = null
        // With dmsSwitch true the count is 4, and slot 3 (index == PHOTO_MAX_COUNT) gets the DMS
        // title. Otherwise the titles are numbered 1 to 3.
        val photoMaxCount = if (dmsSwitch == true) PHOTO_MAX_COUNT + 1 else PHOTO_MAX_COUNT
        (0 until photoMaxCount).forEach { index ->
            photoMap[index] = null
            descMap[index] = null
            if (index == PHOTO_MAX_COUNT) {
                titleMap[index] = "DMS设备照片"
            } else {
                titleMap[index] = "巡检照片${index + 1}"
            }
        }
        rebuildItems()

    }

    fun restorePhoto() {
        // Refills the slot only when both values are still null, so a photo set in between is
        // kept.
        if (currentIndex != -1 && photoMap[currentIndex] == null && descMap[currentIndex] == null) {
            photoMap[currentIndex] = currentPhoto
            descMap[currentIndex] = currentDesc
        }

    }

    fun applyParams() {
        val params = (getRootView().context as InspectCarActivity).getInspectParams()
        dmsSwitch = params?.dmsSwitch
        resetPhotos()
    }

    private fun takePhoto(position: Int) {
        currentIndex = position
        currentDesc = descMap[position]
        // The slot is emptied before the camera opens. Its old values survive in currentDesc and
        // currentPhoto in case the capture is cancelled.
        descMap[position] = null
        val serMap = SerializableMap()
        serMap.map = photoMap
        currentPhoto = photoMap[position]
        photoMap[position] = null
        val serializableMap = SerializableMap()
        serializableMap.map = titleMap
        val bundle = Bundle().apply {
            putSerializable("photoMap", serMap)
            putSerializable("photoMap_Desc", serializableMap)
            putInt("photoIndex", position)
            putString("photoSource", "inspectCar")
        }
        val intent = Intent(context, CameraActivity::class.java).apply { putExtra("photoInfo", bundle) }
        (getRootView().context as InspectCarActivity).currentFragment?.startActivityForResult(intent, 101)
    }

    fun setSubmitCallback(sendMsgCallback: (taskNo: String?, bizNo: String?, picList: List<String>) -> Unit) {
        submitCallback = sendMsgCallback
    }

    fun setPhotoMap(photoMap: MutableMap<Int?, String?>) {
        // Maps are compared by content, so a returned map equal to the current one resets every
        // slot instead of uploading.
        if (photoMap != this.photoMap) {
            this.photoMap = photoMap
            uploadPhotos()
        } else {
            resetPhotos()
        }
    }

    private fun uploadPhotos() {
        val filePaths = ArrayMap<String, Any>()
        // Nulls are dropped, so only slots that have a local photo are sent.
        val lines = photoMap.values.filter { it != null }.toMutableList()
        filePaths["files"] = lines
        val upload = CommonFragmentHolder(context).request(1, filePaths)
        upload?.observe((getRootView().context as InspectCarActivity), Observer { result ->
            if (result is Result.Success) {
                var descIndex = 0
                // Uploaded results come back in the order of the local paths sent.
                result.localPathList.forEach { path ->
                    descMap[photoMap.values.indexOf(path)] = result.extraPaths?.get(descIndex)
                    descIndex++
                }
                rebuildItems()
            }
        })
    }

}
