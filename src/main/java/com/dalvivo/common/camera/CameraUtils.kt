/*
 * Static helpers for the legacy Camera API that pick preview and picture sizes near the screen
 * size, compute the display orientation, detect a front camera and write a preview frame to a JPEG
 * cache file. choosePreviewSize and choosePictureSize both sort the supported sizes by width and
 * run the same search in findBestSize. They then write the result into the given Parameters, which
 * the caller must still apply to the camera.
 */
package com.dalvivo.common.camera

import android.app.Activity
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.view.Surface
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.util.ImageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import kotlin.math.abs

class CameraUtils {
    companion object {
        /**
         * The search starts from the narrowest size, and an exact screen match always replaces the
         * current best. Once any size has matched one screen dimension, only sizes matching a
         * dimension and closer in the other can replace the best. Before that, a size replaces it
         * only if it is strictly closer in both dimensions. Example: screen 1080x1920 with sizes
         * 640x480, 1280x720 and 1920x1080 gives 1280x720, which is closer than 640x480 in both
         * dimensions, while 1920x1080 is farther in width. An empty list throws at list[0].
         */
        private fun findBestSize(
            list: MutableList<Camera.Size>,
            screenWidth: Int,
            screenHeight: Int
        ): Camera.Size {
            // Sorts the caller's list in place.
            sortSizes(list)
            // set once a size matching one screen dimension was seen; never reset
            var isBetter = false
            var bestSize = list[0]
            for (size in list) {
                if (size.width != screenWidth || size.height != screenHeight) {
                    if (size.width == screenWidth) {
                        if (abs(bestSize.height - screenHeight) > abs(size.height - screenHeight)) {
                            bestSize = size
                        }
                        isBetter = true
                    } else if (size.height == screenHeight) {
                        if (abs(bestSize.width - screenWidth) > abs(size.width - screenWidth)) {
                            bestSize = size
                        }
                        isBetter = true
                    }
                    if (isBetter
                        || abs(bestSize.width - screenWidth) <= abs(size.width - screenWidth)
                        || abs(bestSize.height - screenHeight) <= abs(size.height - screenHeight)
                    ) {
                        continue
                    }
                }
                bestSize = size
            }
            return bestSize
        }

        fun choosePreviewSize(
            parameters: Camera.Parameters, screenWidth: Int, screenHeight: Int
        ): Camera.Size {
            val sizes = parameters.supportedPreviewSizes
            val previewSize = findBestSize(sizes, screenWidth, screenHeight)
            parameters.setPreviewSize(previewSize.width, previewSize.height)
            return previewSize
        }

        private fun sortSizes(sizeList: MutableList<Camera.Size>) {
            // Orders by width only; sizes of equal width keep their order because Collections.sort
            // is stable.
            Collections.sort(sizeList, SizeComparator())
        }

        fun choosePictureSize(
            parameters: Camera.Parameters, screenWidth: Int, screenHeight: Int
        ) {
            val sizes = parameters.supportedPictureSizes
            val previewSize = findBestSize(sizes, screenWidth, screenHeight)
            parameters.setPictureSize(previewSize.width, previewSize.height)
        }

        class SizeComparator : Comparator<Camera.Size> {
            override fun compare(pre: Camera.Size, after: Camera.Size): Int {
                return when {
                    pre.width > after.width -> 1
                    pre.width < after.width -> -1
                    else -> 0
                }
            }
        }

        // 调整预览角度
        fun getDisplayOrientation(activity: Activity, cameraId: Int): Int {
            val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            val windowManager = activity.windowManager
            val defaultDisplay = windowManager.defaultDisplay
            val rotation = defaultDisplay.rotation
            // Any rotation other than the three listed, including ROTATION_0, counts as 0 degrees.
            val degrees = when (rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }

            // The front-camera result is subtracted from 360 because its preview is mirrored.
            // Example: a front camera with orientation 270 at rotation 0 gives 90; a back camera
            // with orientation 90 at rotation 90 gives 0.
            val orientation: Int = if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                (360 - (cameraInfo.orientation + degrees) % 360) % 360
            } else {
                (cameraInfo.orientation - degrees + 360) % 360
            }
            return orientation
        }

        fun hasFrontCamera(): Boolean {
            try {
                val numberOfCameras = Camera.getNumberOfCameras()
                val cameraInfo = Camera.CameraInfo()
                for (i in 0 until numberOfCameras) {
                    Camera.getCameraInfo(i, cameraInfo)
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure while querying the cameras is treated as having a front camera.
                return true
            }
            return false
        }

        // 使用YuvImage类将帧数据转换为JPEG格式，并通过ByteArrayOutputStream保存为文件
        fun saveFrameAsJpeg(data: ByteArray?, camera: Camera): File? {
            // A null frame returns null without writing anything.
            data ?: return null

            // Size and format come from the camera's current parameters, so data must be a frame
            // from that same preview setup.
            val width = camera.parameters.previewSize.width
            val height = camera.parameters.previewSize.height
            val format = camera.parameters.previewFormat

            val yuv = YuvImage(data, format, width, height, null)
            val out = ByteArrayOutputStream()
            // Compresses the whole frame at JPEG quality 80.
            yuv.compressToJpeg(Rect(0, 0, width, height), 80, out)

            val bytes = out.toByteArray()
            val context = getAppContext()
            // The file is named by the current time in milliseconds inside the app cache
            // directory.
            val filePath = File(context.cacheDir, "${System.currentTimeMillis()}.jpg")
            ImageUtils.writeBytesToFile(bytes, filePath)
            return filePath
        }
    }
}
