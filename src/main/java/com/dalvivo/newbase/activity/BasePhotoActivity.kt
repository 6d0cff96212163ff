/*
 * Lets a page take a photo with the camera or pick one from the gallery, then compresses the
 * chosen image and hands the compressed path to onPhotoPathReady. takePhoto and
 * pickImageFromGallery start the system intents under REQUEST_CAMERA or REQUEST_GALLERY.
 * onActivityResult first offers each OK result to handleActivityResult, then turns it into a File
 * and passes it to compressAndUpload. photoUri and tempFile are written by takePhoto and read when
 * the camera result arrives, so they are saved and restored with the instance state.
 */
package com.dalvivo.newbase.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.base.ext.normalizeMediaUri
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.newbase.contract.PhotoResultCallback
import com.dalvivo.newbase.model.SuperBaseModel
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.viewmodel.BaseViewModel
import java.io.File

abstract class BasePhotoActivity<VB : ViewBinding, VD : BaseViewDelegate<VB>, M : SuperBaseModel, VM : BaseViewModel<M>> :
    BaseMVVMPActivity<VB, VD, M, VM>(), PhotoResultCallback {

    /**
     * Output Uri given to the camera; on Q or later the result is located by resolving this Uri
     * back to a path.
     */
    private var photoUri: Uri? = null
    /**
     * Set only by createTempUri before Q; on those versions the camera result is read straight
     * from this file.
     */
    private var tempFile: File? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The activity can be recreated while the camera app is in front, and the result still
        // needs this Uri and file.
        outState.putParcelable("photoUri", photoUri)
        outState.putString("tempFile", tempFile?.path)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoUri = savedInstanceState.getParcelable<Uri>("photoUri")
        // A missing path leaves tempFile null, which later leads to the retry toast.
        tempFile = savedInstanceState.getString("tempFile")?.let(::File)
    }

    open fun takePhoto() {
        photoUri = if (AndroidVersion.isAndroidQOrLater()) {
            ImageUtils.createImageUri(this)
        } else {
            createTempUri()
        }

        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // Grant flags are added only above M; at or below M createTempUri returns a file
                // Uri instead of a FileProvider one.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            },
            REQUEST_CAMERA,
        )
    }

    open fun pickImageFromGallery() {
        startActivityForResult(
            Intent(Intent.ACTION_PICK).apply {
                setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.normalizeMediaUri(),
                    "image/*",
                )
            },
            REQUEST_GALLERY,
        )
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns the interface default, false, so unless a subclass overrides this, every OK
        // result falls through to the camera and gallery handling.
        return super<PhotoResultCallback>.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Base 层的 Activity Result 只关心相机/相册回调。
        if (resultCode != RESULT_OK) return
        val accept = handleActivityResult(requestCode, resultCode, data)
        // True means the page consumed the result itself.
        if (accept) return
        when (requestCode) {
            REQUEST_CAMERA -> {
                // The source file comes from the same version split used in takePhoto, so photoUri
                // and tempFile must match that branch.
                val sourceFile = if (AndroidVersion.isAndroidQOrLater()) {
                    getPathFromUri(this, photoUri)?.let(::File)
                } else {
                    tempFile
                }
                compressAndUpload(sourceFile)
            }

            // An unresolvable gallery Uri does nothing, without the toast the camera path shows.
            REQUEST_GALLERY -> getPathFromUri(this, data?.data)?.let { compressAndUpload(File(it)) }
        }
    }

    private fun compressAndUpload(file: File?) {
        // Null means no path could be resolved; the user is asked to retry.
        if (file == null) {
            toast("图片路径不存在，请重试！")
            return
        }
        // Compression is asynchronous; only the compressed file's path reaches onPhotoPathReady.
        ImageCompressor.compress(
            context = this,
            file = file,
            ignoreBy = 100,
        ) { compressedFile: File ->
            onPhotoPathReady(compressedFile.path)
        }
    }

    private fun createTempUri(): Uri {
        val tempPath = ImageUtils.createPhotoFile("/dalvivo/crowdsource/media/temp/")
        // Stored so the pre-Q camera result can find the file.
        tempFile = tempPath
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            // The authority "$packageName.fileProvider" must match a FileProvider declared in the
            // manifest, or getUriForFile throws.
            FileProvider.getUriForFile(
                this,
                "$packageName.fileProvider",
                tempFile!!,
            )
        }
    }

    companion object {
        const val REQUEST_GALLERY = 17
        const val REQUEST_CAMERA = 16
    }
}
