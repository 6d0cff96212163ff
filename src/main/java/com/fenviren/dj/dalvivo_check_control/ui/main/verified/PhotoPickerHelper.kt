/*
 * Lets the verification screen get an ID photo in one of three ways: retrying an image that failed
 * before, picking one from the gallery, or taking one with the camera. showPhotoModeDialog chooses
 * between retrying and showing the source dialog. openAlbum and openCamera start system
 * activities, and their results come back to the activity under request codes 17 and 16.
 * openCamera and createTempImageUri share the activity's photoUri and photoFile. The camera writes
 * its picture to photoUri, so that field must stay set until the result arrives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.verified

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.resolveUri
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview.ErrorState
import com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview.IState
import com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview.UploadedState

/**
 * UploadedState needs no action. An ErrorState with a stored path retries that image, and any other
 * state lets the user pick a new source.
 */
fun VerifiedActivity.showPhotoModeDialog(state: IState) {
    if (state is UploadedState) {
        return
    }
    // Without a current credentials view there is nothing to update, so the call ends quietly. The
    // view's tag must hold a String, or the cast below throws.
    val credentialsView = currentCredentialsView ?: return
    val errorPath = credentialsView.tag as String
    if (state is ErrorState && errorPath.isNotEmpty()) {
        // Retry with the previously chosen image instead of asking again
        credentialsView.updateState(1, localPath = errorPath)
        handleImagePath(errorPath)
    } else {
        mPhotoModeDialog.show()
    }
}

fun VerifiedActivity.openAlbum() {
    val intent = Intent(Intent.ACTION_PICK).apply {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        setDataAndType(uri.resolveUri(), "image/*")
    }
    startActivityForResult(intent, 17)
}

fun VerifiedActivity.openCamera() {
    // From Android Q the camera writes into a new MediaStore entry; on older versions it writes
    // into a temp file.
    photoUri = if (DeviceInfo.getIsAndroidQOrLater()) {
        MediaFileUtils.insertImageUri(this)
    } else {
        createTempImageUri()
    }

    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // From Android N the target is a content Uri, so the camera app needs read and write grants to
    // save into it.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
    startActivityForResult(intent, 16)
}

private fun VerifiedActivity.createTempImageUri(): Uri {
    // The previous temp file is removed before a new one is made, so repeated captures do not pile
    // up files.
    MediaFileUtils.deleteFile(photoFile)
    photoFile = MediaFileUtils.createImageFile("/dalvivo/crowdsource/Image/Temp/")
    // Up to Android M a plain file Uri works. Later versions reject file Uris handed to other
    // apps, so a FileProvider Uri is used, and its authority must match the provider declared for
    // this package.
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        Uri.fromFile(photoFile)
    } else {
        FileProvider.getUriForFile(this, "$packageName.fileProvider", photoFile!!)
    }
}
