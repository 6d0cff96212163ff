/*
 * Prepares an output Uri for a photo and builds an image-capture intent, which it hands to a
 * callback for the host to start. On Android Q and later the Uri comes from
 * ImageUtils.createImageUri. On earlier versions a temp file is created in a fixed directory and
 * exposed as a file Uri up to API 23, or through FileProvider above that. The callback must be set
 * before launchCamera, or the intent is dropped.
 */
package com.dalvivo.work.ui.worktemplate.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.work.base.TitleBarDelegate
import java.io.File

open class CameraCapture<VB : ViewBinding> : TitleBarDelegate<VB>() {
  companion object

  private var startCameraCallback: ((Intent) -> Unit)? = null
  private var captureUri: Uri? = null
  /**
   * Set only on the pre-Q path; on Q and later it keeps whatever value it had before.
   */
  var tempFile: File? = null

  private fun createImageUri(): Uri? {
    return if (AndroidVersion.isAndroidQOrLater()) {
      ImageUtils.createImageUri(context)
    } else {
      val imageFilePath = "/dalvivo/crowdsource/media/temp/"
      tempFile = ImageUtils.createPhotoFile(imageFilePath)
      if (Build.VERSION.SDK_INT <= 23) {
        Uri.fromFile(tempFile)
      } else {
        val activity = getRootView().context as Activity
        // FileProvider requires this authority to match a provider declared for the app.
        val authority = context.packageName + ".fileProvider"
        FileProvider.getUriForFile(activity, authority, tempFile!!)
      }
    }
  }

  fun getCaptureUri(): Uri? = captureUri

  fun launchCamera() {
    // Each launch replaces captureUri, so getCaptureUri returns only the latest one.
    captureUri = createImageUri()

    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // Grant flags are added above API 23, the same threshold at which createImageUri stops using a
    // file Uri.
    if (Build.VERSION.SDK_INT > 23) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
    startCameraCallback?.invoke(intent)
  }

  /**
   * Java callers see this method as startCameraCallbackOf.
   */
  @JvmName("startCameraCallbackOf")
  fun setStartCameraCallback(callback: (Intent) -> Unit) {
    startCameraCallback = callback
  }
}
