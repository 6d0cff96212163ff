/*
 * Builds the camera and album pick intents for the ID-card fragment, and decides whether tapping a
 * card retries a failed upload or opens the photo-mode dialog. openCamera owns the temporary photo
 * file: each call deletes the previous file, creates a new one and stores its Uri in photoUri
 * before launching the capture.
 */
package com.dalvivo.certification.ui.verified.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.dalvivo.base.ext.normalizeMediaUri
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.certification.widget.state.IState
import com.dalvivo.certification.widget.state.UploadErrorState
import com.dalvivo.certification.widget.state.UploadingState

private fun IDCardFragment.createTempUri(): Uri {
    ImageUtils.deleteFile(photoFile)
    photoFile = ImageUtils.createPhotoFile("/sampleapp/crowdsource/media/temp/")
    //android 7.0 及以上需要使用FileProvider获得文件Uri
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        Uri.fromFile(photoFile)
    } else {
        FileProvider.getUriForFile(
            requireContext(),
            "com.dalvivo.crowdsource.fileProvider",
            photoFile!!
        )
    }
}
fun IDCardFragment.openCamera() {
    photoUri = createTempUri()
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        // The camera app needs these grants to write into the FileProvider content Uri; a plain
        // file Uri needs none.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
    startActivityForResult(intent, 16)
}

fun IDCardFragment.openAlbum() {
    val intent = Intent(Intent.ACTION_PICK)
    intent.setDataAndType(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.normalizeMediaUri(),
        "image/*"
    )
    startActivityForResult(intent, 17)
}

fun IDCardFragment.showPhotoModeDialog(state: IState) {
    if (state is UploadingState) return
    val view = currentView ?: return
    // A null or non-String tag makes this cast throw. An empty path means nothing was picked yet,
    // so the dialog opens instead of a retry.
    val imagePath = view.tag as String
    if (state is UploadErrorState && imagePath.isNotEmpty()) {
        view.applyState(1, imagePath = imagePath)
        uploadImage(imagePath)
    } else {
        mPhotoModeDialog.show()
    }
}
