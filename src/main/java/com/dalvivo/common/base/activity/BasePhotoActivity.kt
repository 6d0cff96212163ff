/*
 * Base screen that lets the user take a photo or pick one from the gallery and hands the
 * compressed file's path to the subclass. openCamera or openGallery starts the system activity,
 * and the reply comes back in onActivityResult, where the request code picks the branch. The
 * camera branch depends on photoUri and tempFile set before launch, which are saved and restored
 * with the instance state. Each successful branch compresses the image and passes the result
 * through onMessage to onPhotoSelected.
 */
package com.dalvivo.common.base.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.ext.getRealPathFromUri
import com.dalvivo.base.ext.normalizeMediaUri
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.statusbar.TextListener
import java.io.File

/**
 * 打开相册相机activity
 */
abstract class BasePhotoActivity<VM : BaseViewModel> : BaseMVVMActivity<VM>(), TextListener {

    /**
     * The compressed photo's path, from the camera or the album.
     */
    abstract fun onPhotoSelected(path: String)

    /**
     * The compression callbacks in onActivityResult report through this TextListener method, so
     * the subclass gets the compressed file's path in onPhotoSelected.
     */
    override fun onMessage(message: String) {
        onPhotoSelected(message)
    }


    //临时文件的Uri
    var photoUri: Uri? = null
        /**
         * Only openCamera and state restore assign it, so it always belongs to the latest camera
         * launch.
         */
        private set

    //缓存文件的File
    var tempFile: File? = null

    /**
     * The camera runs in another app, and this activity may be rebuilt before the result comes
     * back, so the output location must outlive the instance. tempFile is kept as a path string,
     * and a null file stores null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
        outState.putString("tempFile", tempFile?.path)
    }

    /**
     * Missing keys give null, so a camera result after restore without saved values produces no
     * callback.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoUri = savedInstanceState.getParcelable<Uri>("photoUri")
        tempFile = savedInstanceState.getString("tempFile")?.let(::File)
    }

    /**
     * 打开相册
     */
    open fun openGallery() {
        // The chosen image's Uri comes back in the result Intent's data under
        // REQUEST_CODE_GALLERY.
        val pickIntent = Intent(Intent.ACTION_PICK)
        pickIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.normalizeMediaUri(),
            "image/*"
        )
        startActivityForResult(pickIntent, REQUEST_CODE_GALLERY)
    }

    /**
     * 打开相机
     *
     */
    open fun openCamera() {
        //判断当前Android版本号，做FileProvider处理
        if (AndroidVersion.isAndroidQOrLater()) {
            // tempFile is not set here, so the result branch for Android Q and later gets the path
            // from photoUri.
            photoUri = ImageUtils.createImageUri(this)
        } else {
            // createTempUri also sets tempFile, which the pre-Q result branch compresses.
            photoUri = createTempUri()
        }
        //调起系统相机
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // This matches createTempUri, which returns a content Uri only above M, and only content
        // Uris need a grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        //将Uri以extra的形式传给相机
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // With EXTRA_OUTPUT the camera writes to photoUri, so the result is read from the stored
        // Uri, not from data.
        startActivityForResult(captureIntent, REQUEST_CODE_CAMERA)
    }

    /**
     * 创建一个临时拍照临时文件和Uri
     *
     *
     * @return 返回一个FileProvider类型的Uri
     */
    private fun createTempUri(): Uri {
        //创建缓存图片文件
        tempFile = ImageUtils.createPhotoFile(
                "/fieldapp/crowdsource/media/temp/"
        )
        //这里将Uri转化一下，主要是为了兼容Android7.0，官方推荐做法：通过FileProvider和Content Uri访问应用的
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // At M or lower a plain file Uri is passed on.
            Uri.fromFile(tempFile)
        } else {
            // The authority must match the FileProvider declared for the app. For example, package
            // "a.b" gives "a.b.fileProvider".
            val authority = packageName + ".fileProvider"
            FileProvider.getUriForFile(
                    this, authority, tempFile!!
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result returns here with no callback and leaves photoUri and
        // tempFile unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
          REQUEST_CODE_CAMERA -> {
              // 相机
              if (AndroidVersion.isAndroidQOrLater()) {
                  // Android10 Uri
                  getRealPathFromUri(this@BasePhotoActivity, photoUri)?.let {
                      // The compressed file's path goes through onMessage to onPhotoSelected. A
                      // path that cannot be resolved gives no callback.
                      ImageCompressor.compress(
                              this@BasePhotoActivity, File(it), 100
                      ) { file ->
                          onMessage(file.path)
                      }

                  }
              } else {
                  // FileProvider tempFile photoUri
                  if (photoUri != null) {
                      // Before Q the file the camera wrote is compressed directly from tempFile.
                      ImageCompressor.compress(
                              this@BasePhotoActivity, tempFile!!, 100
                      ) { file ->
                          onMessage(file.path)
                      }

                  }
              }
          }
          REQUEST_CODE_GALLERY -> {
              // 相册
              val  uri = data?.getData()
              // A null data Intent or a null Uri leads to no callback only if getRealPathFromUri
              // returns null for it.
              getRealPathFromUri(this@BasePhotoActivity, uri)?.let {
                  ImageCompressor.compress(
                          this@BasePhotoActivity, File(it), 100
                  ) { file ->
                      onMessage(file.path)
                  }
              }
          }
        }
    }

    /**
     * The two codes differ (16 and 17) so onActivityResult can route each result to its branch.
     */
    companion object {
        //相机请求码
        const val REQUEST_CODE_CAMERA = 0x10

        //相册请求码
        const val REQUEST_CODE_GALLERY = 0x11

    }

}
