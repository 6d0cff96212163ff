/*
 * Converts a raw camera preview frame into a JPEG in the app cache directory.
 */
package com.fenviren.dj.dalvivo_check_control.common.camera

import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import java.io.ByteArrayOutputStream
import java.io.File

class CameraFrames {
    companion object {
        /**
         * * 将预览帧保存为*.jpg文件
         */
        fun saveFrameAsJpeg(bs: ByteArray?, camera: Camera): File? {
            return if (bs == null) {
                null
            } else {
                // Size and format come from the camera's current preview parameters, so they must
                // match the frame in bs; YuvImage accepts only the NV21 and YUY2 formats.
                val w = camera.parameters.previewSize.width
                val h = camera.parameters.previewSize.height
                val fmt = camera.parameters.previewFormat
                val img = YuvImage(bs, fmt, w, h, null)
                val baos = ByteArrayOutputStream()
                img.compressToJpeg(Rect(0, 0, w, h), 80, baos)
                val jdata = baos.toByteArray()

                // Names use the current millisecond, so two frames saved in the same millisecond
                // write to the same file.
                val file = File(
                    appContext().cacheDir,
                    System.currentTimeMillis().toString() + ".jpg"
                )
                MediaFileUtils.writeBytesQuietly(jdata, file)

                // The file is returned without checking that the write succeeded.
                return file
            }

        }
    }
}
