/*
 * Captures a photo from a camera view on an IO coroutine, writes the raw bytes to the caller's
 * file, then runs two Luban compression passes and posts the result as a PhotoInfo tagged with the
 * caller's slot index. Each launched job stays in a lock-guarded list until it completes, and any
 * still pending are cancelled when the view model is cleared. The first pass re-encodes its output
 * into a timestamped JPEG in the external cache directory, and the second compresses that JPEG and
 * publishes it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.camera.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.camerakit.CameraView
import com.dalvivo.camerakit.PictureCallback
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class CameraViewModel : BaseViewModel() {

    private val photoInfoData = MutableLiveData<PhotoInfo>()

    val photoInfo: LiveData<PhotoInfo>
        get() = photoInfoData

    /**
     * Guarded by its own monitor because completion handlers may run on whichever thread finishes
     * the job.
     */
    private val pendingJobs = ArrayList<Job>()

    override fun onCleared() {
        super.onCleared()
        synchronized(pendingJobs) {
            // Iterates over a copy because cancelling can run the completion handler at once on
            // this thread, and its remove would otherwise change the list mid-loop.
            for (job in pendingJobs.toList()) {
                job.cancel()
            }
            pendingJobs.clear()
        }
    }

    fun takePhoto(cameraView: CameraView, selectImgIndex: Int, imgFile: File) {
        try {
            val job = launch(Dispatchers.IO) {
                cameraView.takePicture(object : PictureCallback<ByteArray> {
                    override fun onPictureTaken(cameraKitImage: ByteArray, camera: Camera?) {
                        MediaFileUtils.writeBytesQuietly(cameraKitImage, imgFile)
                        saveCompressed(selectImgIndex, imgFile)
                    }
                })
            }
            synchronized(pendingJobs) { pendingJobs.add(job) }
            // This handler is registered after the add, so a job that has already finished is
            // still removed and not left behind.
            job.invokeOnCompletion { synchronized(pendingJobs) { pendingJobs.remove(job) } }
        } catch (e: Exception) {
            "图片压缩异常$e".logInfo()
            e.printStackTrace()
        }
    }

    private fun saveCompressed(selectImgIndex: Int, imgFile: File) {
        Luban.with(appContext())
            .load(imgFile)
            .ignoreBy(50)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(compressFile: File?) {
                    var bit: Bitmap? = null
                    val file: File = File(appContext().externalCacheDir, "${System.currentTimeMillis()}.jpg")
                    // The bitmap is written only when the compressed file exists and decodes, but
                    // the second pass starts whenever compressFile is non-null.
                    if (compressFile?.path?.let {
                            bit = BitmapFactory.decodeFile(it)
                            bit
                        } != null) {
                        bit?.let { MediaFileUtils.saveBitmapAsJpeg(it, file) }
                    }
                    compressFile?.apply {
                        compressAndPost(selectImgIndex, file)
                    }
                }

                override fun onStart() {
                }

                override fun onError(e: Throwable?) {
                }

            }).launch()
    }

    private fun compressAndPost(selectImgIndex: Int, imgFile: File) {
        Luban.with(appContext())
            .load(imgFile)
            .ignoreBy(50)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(compressFile: File?) =
                    photoInfoData.postValue(PhotoInfo(selectImgIndex, compressFile))

                override fun onStart() {
                }

                // Observers see a null file when the second pass fails.
                override fun onError(e: Throwable?) {
                    photoInfoData.postValue(PhotoInfo(selectImgIndex, null))
                }

            }).launch()
    }

    /**
     * <br>描述: 图片信息类
     */
    @Keep
    data class PhotoInfo(val selectImgIndex: Int, var file: File?)
}
