/*
 * Runs a punch screen's clock-in, photo upload and photo capture, and reports results to observers
 * through one LiveData of ViewState subclasses. startPunch and uploadPhotos call remote services
 * and turn the response code into a success state or ErrorState, with LoadingState set first and
 * NoError set in a final block. takePhoto starts a camera capture on an IO coroutine. Its callback
 * writes the bytes to a file, then two Luban compression passes run, and the second pass posts
 * PhotoInfoState with the final path. Capture jobs are tracked so that onCleared can cancel any
 * that are still running.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.punch

import android.graphics.BitmapFactory
import android.hardware.Camera
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.camerakit.CameraView
import com.dalvivo.camerakit.FileWriter
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addFormField
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.extra.logError
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.MultipartBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class PunchViewModel : BaseViewModel() {

    /**
     * The API blocks write this with value, and the compression callbacks write it with postValue;
     * observers receive the latest state.
     */
    private val state = MutableLiveData<ViewState>()
    val liveState: LiveData<ViewState>
        get() = state

    /**
     * Copy-on-write, so completion handlers on IO threads can remove jobs while onCleared
     * iterates, without a ConcurrentModificationException.
     */
    private val captureJobs: MutableList<Job> = CopyOnWriteArrayList<Job>()

    override fun onCleared() {
        super.onCleared()
        captureJobs.forEach { it.cancel() }
        captureJobs.clear()
    }

    /**
     * The photos and the punch flag are passed unchanged to clickClockWithPhotos. A response code
     * other than successCode becomes ErrorState with the response's message and code. A thrown
     * exception becomes ErrorState with text from ExceptionHandler.
     */
    fun startPunch(photos: List<String>, punch: Boolean) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.clickClockWithPhotos(punch, photos)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = StartPunchState(it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                // Resets observers to NoError.instance.
                state.value = NoError.instance
            },
            true
        )
    }

    data class StartPunchState(
        val result: Any?
    ) : ViewState()
    private fun buildPhotoParts(photoPath: String): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        /**
         * The photo file at photoPath is sent as a file part named photos, and each built part
         * becomes one request part.
         */
        builder.addFormField("photos", photoPath)
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    fun uploadPhotos(photoPath: String) {
        // The parts are built before launchOnUITryCatch is called, so an exception while building
        // them reaches the caller instead of the error block.
        val body = buildPhotoParts(photoPath)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadOptionPhotos(body)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = UploadPhotosState(it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    data class UploadPhotosState(
        val photoList: List<String>?
    ) : ViewState()
    /**
     * The coroutine covers only the takePicture call; writing the file and compressing it happen
     * in TakePhotoCallback.
     */
    fun takePhoto(mCameraView: CameraView, imgFile: File) {
        try {
            // 拍摄照片并保存到文件中
            val job = launch(Dispatchers.IO) {
                mCameraView.takePicture(TakePhotoCallback(this@PunchViewModel, imgFile))
            }
            // If the job has already finished, invokeOnCompletion runs its handler at once, so the
            // job is still removed after this add.
            captureJobs.add(job)
            // 在协程完成时从列表中移除
            job.invokeOnCompletion {
                captureJobs.remove(job)
            }
        } catch (e: Exception) {
            logError("图片压缩异常" + e)
            e.printStackTrace()
        }
    }

    /**
     * Holds the view model so that the captured bytes can be passed into its private compression
     * chain.
     */
    private class TakePhotoCallback(
        private val viewModel: PunchViewModel,
        private val imgFile: File
    ) :
        FileWriter<ByteArray> {
        /**
         * The bytes must be written to imgFile first, because the compression pass reads them from
         * that file.
         */
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            // 将字节数组写入文件
            MediaFileUtils.writeBytesQuietly(data, imgFile)
            // 压缩照片并将其保存到缓存中
            viewModel.compressAndSaveToCache( imgFile)
        }
    }

    /**
     * First compression pass; ignoreBy(50) leaves files under 50 KB uncompressed.
     */
    private fun compressAndSaveToCache( file: File) {
        Luban.with(appContext())
            .load(file)
            .ignoreBy(50)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(newFile: File?) {
                    // The output is named by the current millisecond under the external cache. It
                    // is written only if the first compressed file decodes to a bitmap; otherwise
                    // compressPhoto runs on the first compressed file whenever newFile is non-null.
                    val targetFile = File(
                        appContext().externalCacheDir,
                        System.currentTimeMillis().toString() + ".jpg"
                    )// 压缩后的目标文件
                    // 解码压缩后的图片并保存为 JPEG
                    newFile?.path?.let { path ->
                        val bitmap = BitmapFactory.decodeFile(path)
                        // 检查 bitmap 是否成功读取
                        if (bitmap != null) {
                            MediaFileUtils.saveBitmapAsJpeg(bitmap, targetFile, true)
                        }
                    }
                    // 再次压缩目标文件并通知观察者
                    newFile?.let {
                        compressPhoto(
                            if (targetFile.exists()) targetFile else it
                        )
                    }
                }

                override fun onError(e: Throwable?) {
                }
            }).launch()

    }

    /**
     * Second pass, run on either the re-encoded JPEG or the first-pass output; its result is the
     * path observers receive.
     */
    private fun compressPhoto(file: File) {
        Luban.with(appContext())
            .load(file)
            .ignoreBy(50)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    val filePath: String? = file?.path

                    // postValue can be called from any thread. A null file gives
                    // PhotoInfoState(null).
                    state.postValue(PhotoInfoState(filePath))
                }

                override fun onError(e: Throwable?) {
                    // A null throwable is replaced with a plain Exception, so getErrorMessage
                    // always receives an argument.
                    state.postValue(ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(e ?: Exception())))
                }
            }).launch()
    }

    data class PhotoInfoState(
        val filePath: String?
    ) : ViewState()
}
