/*
 * Runs a car order photo screen: the user enters a 17-character frame number, takes a frame-number
 * photo, fills a grid of labelled photo slots, and then submits everything as a DealsPhotoInfo
 * through a callback. photoInfoList backs the grid adapter and holds the captured values.
 * localPhotoList is a deep copy whose values are filled with URLs returned by uploadPhotos, and a
 * null value there marks a slot that still needs uploading. Camera results come in through
 * onLocalPhotosSelected and onPhotosReturned, and both write at offset photoIndex.
 * setPhotoInfoList or bindDealsPhotoInfo must seed the lists before validateInput has anything to
 * check.
 */
package com.dalvivo.work.ui.carorder.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CarOrderPhotoAdapter
import com.dalvivo.work.databinding.ActivityCarOrderPhotoBinding
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.carorder.bean.DealsPhotoInfo
import com.dalvivo.work.ui.carorder.bean.PhotoInfo
import com.dalvivo.work.ui.worktemplate.base.CameraCapture
import com.dalvivo.work.widget.dialog.PreViewPhotoNewDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.regex.Pattern

class CarOrderPhotoDelegate : CameraCapture<ActivityCarOrderPhotoBinding>() {
    private var carriagePhotoUrl: String? = null
    /**
     * Receives a map holding the DealsPhotoInfo under the key "dealsPhotoInfo"; while it is unset,
     * submitting has no effect.
     */
    private var nextDownCallback: ((ArrayMap<String, Any>) -> Unit)? = null
    private var photoIndex: Int = 0 //上传图片索引
    private var submitPending = false //全部图像上传完成后是否提交数据
    /**
     * Set true by an item child tap, set false by a tap on an empty slot, and reset after
     * onPhotosReturned; read through isLoading.
     */
    private var loading = false
    private var photoInfoList: MutableList<PhotoInfo> = mutableListOf() //所有图像集
    /**
     * A copy produced by copyList, so its PhotoInfo objects are separate from the grid's and
     * changing one list's values leaves the other unchanged.
     */
    private var localPhotoList: MutableList<PhotoInfo> = mutableListOf()
    /**
     * Keyed by slot index; it is passed to the camera as "photoMap", and photoDescMap carries the
     * slot labels.
     */
    private val photoUrlMap: MutableMap<Int?, String?> = mutableMapOf()
    private val photoDescMap: MutableMap<Int?, String?> = mutableMapOf()

    private val photoDialog: PreViewPhotoNewDialog by lazy(LazyThreadSafetyMode.NONE) {
        PreViewPhotoNewDialog(context)
    }

    /**
     * The first access creates the adapter around the photoInfoList instance current at that
     * moment; later reassignments reach the adapter only through replaceData.
     */
    private val carOrderPhotoAdapter: CarOrderPhotoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CarOrderPhotoAdapter(photoInfoList).apply {
            bindToRecyclerView(viewBinding.recyclerView)
        }
    }

    override fun onViewInit() {
        super.onViewInit()

        // Any exception thrown while validating is caught and ignored here.
        viewBinding.btnDone.setOnClickWithTrigger {
            //保存内容
            try {
                validateInput()
            } catch (e: Exception) {

            }
        }

        viewBinding.flUploadAgain.setOnClickWithTrigger {
            launchCamera()
        }

        viewBinding.ivPhoto.setOnClickWithTrigger {
            launchCamera()
        }

        carOrderPhotoAdapter.setOnItemChildClickListener { _, _, position ->
            loading = true
            launchCamera(position)
        }

        // Tapping a filled slot opens the preview at that position, while tapping an empty slot
        // opens the camera for it.
        carOrderPhotoAdapter.setOnItemClickListener { _, _, position ->
            if (photoInfoList[position].value != null) {
                photoDialog.show()
                photoDialog.showPhotos(photoInfoList, position)
            } else {
                loading = false
                launchCamera(position)
            }
        }
    }

    /**
     * Clears the slot in photoUrlMap and in localPhotoList before opening the camera, so a retaken
     * slot counts as needing upload again.
     */
    private fun launchCamera(index: Int) {
        val serializableMap = SerializableMap()
        val serializableDescMap = SerializableMap()
        serializableMap.map = photoUrlMap
        photoUrlMap[index] = null
        // The try covers an index past the end of localPhotoList, for example while the copy is
        // still empty.
        try {
            localPhotoList[index].value = null
        } catch (e: Exception) {
        }
        serializableDescMap.map = photoDescMap
        // Later results are written at index + photoIndex, so this marks the slot where the camera
        // started.
        photoIndex = index
        val bundle = Bundle()
        bundle.putSerializable("photoMap", serializableMap)
        bundle.putSerializable("photoMap_Desc", serializableDescMap)
        bundle.putInt("photoIndex", index)
        bundle.putString("photoSource", "cleanBefore")
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("photoInfo", bundle)
        (rootView.context as CarOrderPhotoActivity).startActivityForResult(intent, 35)
    }

    private fun initRecyclerView() {
        viewBinding.recyclerView.run {
            layoutManager = GridLayoutManager(this@CarOrderPhotoDelegate.context, 3)
            adapter = carOrderPhotoAdapter
        }
    }

    /**
     * The frame number must be exactly 17 ASCII letters or digits, so "LSV12345678901234" passes
     * and a 16-character entry shows the frame-number tip. Next, a frame photo URL must exist.
     * After that, a slot empty in both lists stops validation, and slots that have a grid value
     * but no uploaded URL are gathered for upload.
     */
    private fun validateInput() {
        val carFrameNum = viewBinding.etCarriage.text?.toString()
        val carFrameNumFormat = Pattern.matches("^[A-Za-z0-9]+$", carFrameNum)
        if (!carFrameNum.isNullOrEmpty() && carFrameNum.length == 17 && carFrameNumFormat) {
            if (carriagePhotoUrl.isNullOrEmpty()) {
                showTips("请拍摄车架号照片")
                return
            }
            var index: Int = -1
            val uploadList = mutableListOf<String?>()
            val slots = mutableListOf<Int>()
            // forEachIndexed is inline, so the return inside this loop exits validateInput itself.
            localPhotoList.forEachIndexed { i, photoInfo ->
                if (photoInfo.value == null && photoInfoList[i].value == null) {
                    showTips("请拍摄全部照片")
                    return
                }
                if (photoInfo.value == null) {
                    uploadList.add(photoInfoList[i].value)
                    slots.add(i)
                    index = i
                }
            }
            // index stays -1 only when every copied slot already holds a URL; in that case
            // submission happens at once.
            if (index != -1) {
                // first slot of the photos still to be uploaded
                photoIndex = index - uploadList.size + 1
                // Tells onPhotosReturned to submit once the upload finishes; an upload error
                // clears it again.
                submitPending = true
                // The k-th returned URL goes back to slots[k], so with slots [2, 4] and two URLs,
                // localPhotoList[2] and localPhotoList[4] are filled.
                uploadPhotos(uploadList) { _, photoUrls ->
                    photoUrls?.forEachIndexed { k, obj ->
                        slots.getOrNull(k)?.let { localPhotoList[it].value = obj }
                    }
                    // Passing null skips the offset write and only triggers the pending submit.
                    onPhotosReturned(null)
                }
                return
            }
            submitDealsPhotoInfo()
        } else {
            showTips("请输入正确的车架号")
        }
    }

    /**
     * Seeds localPhotoList if it is empty, then writes the URLs from photoIndex onward, so
     * photoIndex 3 with two URLs fills slots 3 and 4. Exceptions such as an out-of-range slot are
     * swallowed, and loading is reset in every case.
     */
    fun onPhotosReturned(photoUrls: List<String>?) {
        try {
            if (localPhotoList.isEmpty()) {
                localPhotoList = copyList(photoInfoList) ?: mutableListOf()
            }
            photoUrls?.forEachIndexed { i, obj ->
                localPhotoList[i + photoIndex].value = obj
            }
            if (submitPending) {
                submitDealsPhotoInfo()
                // Clearing the flag after submitting keeps a second call from resubmitting.
                submitPending = false
            }
        } catch (e: Exception) {
        } finally {
            loading = false
        }
    }

    /**
     * Sends localPhotoList, which holds the uploaded URLs rather than the grid's local values,
     * together with the frame number text and the frame photo server URL.
     */
    private fun submitDealsPhotoInfo() {
        val map = ArrayMap<String, Any>()
        val dealsPhotoInfo = DealsPhotoInfo(
                null,
                null,
                viewBinding.etCarriage.text?.toString(),
                carriagePhotoUrl,
                localPhotoList)
        map["dealsPhotoInfo"] = dealsPhotoInfo
        nextDownCallback?.invoke(map)
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBinding(viewBinding.titleBar)
        setTitle(context.getString(R.string.work_handover_take_photo))
        setBackClickListener(rootView.context as AppCompatActivity) { false }
        // initRecyclerView runs first and creates the lazy adapter before onViewInit attaches its
        // listeners.
        initRecyclerView()
        onViewInit()
    }

    fun setNextDownCallback(nextDown: (ArrayMap<String, Any>) -> Unit) {
        nextDownCallback = nextDown
    }

    override fun release() {
        super.release()
        photoDialog.dismiss()
    }

    fun getPhotoIndex(): Int {
        return photoIndex
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Writes the paths from photoIndex onward into both the map and the grid. A null path becomes
     * "" in the grid, so validateInput treats that slot as filled, while the map keeps null.
     */
    fun onLocalPhotosSelected(localList: MutableList<String?>) {
        localList.forEachIndexed { index, s ->
            photoUrlMap[index + photoIndex] = s
            photoInfoList[index + photoIndex].value = s ?: ""
        }
        carOrderPhotoAdapter.replaceData(photoInfoList)
    }

    /**
     * Restores a saved state. The copy is made from the restored list, so restored values count as
     * already uploaded and are not sent again.
     */
    fun bindDealsPhotoInfo(dealsPhotoInfo: DealsPhotoInfo?) {
        dealsPhotoInfo ?: return
        viewBinding.etCarriage.setText(dealsPhotoInfo.carFrameNumber ?: "")
        showCarriagePhotoUrl(null, dealsPhotoInfo.carFrameNumberUrl)
        dealsPhotoInfo.photoInfoList?.let {
            if (!it.isNullOrEmpty()) {
                photoInfoList = it.toMutableList()
                it.forEachIndexed { i, photoInfo ->
                    photoUrlMap[i] = photoInfo.value
                }
                localPhotoList = copyList(photoInfoList) ?: mutableListOf()
                carOrderPhotoAdapter.replaceData(photoInfoList)
            }
        }
    }

    /**
     * Ignored once photoInfoList is non-empty, so whichever of this and bindDealsPhotoInfo seeds
     * the list first wins. The caller's list becomes the grid list itself and is not copied.
     */
    fun setPhotoInfoList(list: MutableList<PhotoInfo>?) {
        if (list == null || photoInfoList.isNotEmpty()) return
        photoInfoList = list
        localPhotoList = copyList(list) ?: mutableListOf()
        photoInfoList.forEachIndexed { i, photoInfo ->
            photoUrlMap[i] = null
            photoDescMap[i] = photoInfo.label
        }
        carOrderPhotoAdapter.replaceData(photoInfoList)
    }

    @SuppressWarnings("unchecked")
    fun <T> copyList(list: MutableList<T>?): MutableList<T>? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        return try {
            ObjectOutputStream(byteArrayOutputStream).writeObject(list)
            val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            objectInputStream.readObject() as MutableList<T>
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    fun uploadCarriagePhoto() {
        // On Android Q and later, tempFile is replaced by the file resolved from the capture Uri;
        // on earlier versions it must already have been set.
        if (AndroidVersion.isAndroidQOrLater()) {
            val path = getPathFromUri(rootView.context, getCaptureUri())
            path?.let {
                tempFile = File(it)
            }
        }
        if (tempFile == null) {
            showTips("图片路径不存在，请重试！")
            return
        }
        val activity = rootView.context as Activity
        ImageCompressor.compress(activity, tempFile!!, 100) { file ->
            val selectPath = file.absolutePath
            // The frame preview shows the first local path, and the first server path is stored as
            // the frame photo URL.
            uploadPhotos(selectPath) { localPathList, extraPaths ->
                showCarriagePhotoUrl(localPathList[0], extraPaths?.get(0))
            }
        }
    }

    /**
     * Accepts either a list or a single String path; any other type sends a map with no files. The
     * callback runs only when both the local and the server path lists are non-empty, and the
     * observer is tied to the CarOrderPhotoActivity lifecycle.
     */
    fun uploadPhotos(photos: Any?, photoCallBack: (List<String>, List<String>?) -> Unit) {
        val map = ArrayMap<String, Any>()
        photos?.apply {
            if (this is MutableList<*>) {
                map["files"] = this
            } else if (this is String) {
                map["files"] = mutableListOf(this)
            }
        }
        (rootView.context as Activity).run {
            // request returns a nullable LiveData; when it is null, nothing is observed and no
            // callback runs.
            CommonFragmentHolder(this).request(1, map)?.observe(rootView.context as CarOrderPhotoActivity, Observer {
                when (it) {
                    is Result.Success -> {
                        val extraPaths: List<String>? = it.extraPaths
                        if (it.localPathList.isNotEmpty() && extraPaths != null && extraPaths.isNotEmpty()) {
                            photoCallBack.invoke(it.localPathList, it.extraPaths)
                        }
                    }
                    is Result.Error -> {
                        submitPending = false
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * A null server URL leaves the view unchanged. Otherwise the local file is preferred for the
     * preview, and the server URL is stored for validateInput and the submission.
     */
    private fun showCarriagePhotoUrl(localUrl: String?, serverUrl: String?) {
        serverUrl ?: return
        viewBinding.ivPhoto.visibility = View.GONE
        viewBinding.groupTools.visibility = View.VISIBLE
        ImageLoader.loadRoundedImage(localUrl
                ?: serverUrl, viewBinding.ivPhotoShow, radius = 30f)
        carriagePhotoUrl = serverUrl
    }
}
