/*
 * Helpers for photo files and bitmaps: timestamped photo paths under external storage, deletion, a
 * red time-and-address watermark drawn before a JPEG save, PNG and raw byte writes, a one-time
 * copy of a map style asset, and PNG byte conversion. The methods are independent, except that
 * saveWatermarkedBitmap calls the private addWatermark and deleteFileByPath delegates to
 * deleteFile. The file-writing methods catch I/O errors and print them instead of rethrowing, so
 * callers get no failure signal.
 */
package com.dalvivo.base.util

import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUtils {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: ImageUtils
        get() = this


    @JvmStatic
    fun createPhotoFile(dir: String?): File {
        // The directory and any missing parents are created under the external storage root; the
        // returned photo file itself is not created.
        val filePath = File(Environment.getExternalStorageDirectory(), dir)
        if (!filePath.exists()) {
            filePath.mkdirs()
        }
        val date = Date(System.currentTimeMillis())
        // The quoted IMG is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg with
        // one-second resolution; two calls in the same second return the same path.
        val sdf = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA)
        val fileName = sdf.format(date) + ".jpg"
        return File(filePath, fileName)
    }

    /**
     * Returns false for a null or missing file and for any exception, otherwise whatever delete
     * reports.
     */
    fun deleteFile(file: File?): Boolean {
        return try {
            if (file != null && file.exists()) {
                file.delete()
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * @param picture
     * @param file
     * @param time
     * @param compact 为 true 时使用较小的水印文字和行距
     */
    fun saveWatermarkedBitmap(
        picture: Bitmap,
        file: File?,
        time: String,
        compact: Boolean? = null
    ) {
        // p ends up holding the watermarked copy, not the caller's bitmap.
        var p: Bitmap? = picture
        if (file == null) return
        try {
            // The output file is opened, and so truncated, before the watermark is drawn.
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
                p = addWatermark(p, time, compact)
                // Saved as JPEG at quality 100.
                p?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                bos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 创建Uri
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun createImageUri(context: Context): Uri? {
        // 判断 SD 卡是否存在
        val status = Environment.getExternalStorageState()
        // Inserts an empty row into the external image collection when external storage is
        // mounted, otherwise into the internal one; insert can return null.
        return if (status == Environment.MEDIA_MOUNTED) {
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()
            )
        } else {
            context.contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues()
            )
        }
    }

    /**
     * Draws onto a new ARGB_8888 bitmap of the same size, so src is left unchanged; a null src is
     * returned as null.
     */
    private fun addWatermark(src: Bitmap?, time: String, compact: Boolean?): Bitmap? {
        if (src != null) {
            val w = src.width
            val h = src.height
            val config = Bitmap.Config.ARGB_8888
            val bitmaped = Bitmap.createBitmap(w, h, config)
            val canvas = Canvas(bitmaped)
            canvas.drawBitmap(src, 0f, 0f, null) //在原图上画图
            canvas.save()
            val paint = Paint()
            paint.color = Color.RED
            // Compact mode uses 15px text with a 20px line gap, normal mode 50px text with a 100px
            // gap.
            paint.textSize = if (compact == true) {
                15F
            } else {
                50F
            }
            // Alpha 128 makes the red text about half transparent.
            paint.alpha = 128
            paint.typeface = Typeface.create("宋体", Typeface.BOLD)
            paint.textAlign = Paint.Align.CENTER
            // The text is centred horizontally at 85% of the height; for a 1000x800 bitmap the
            // time is drawn at (500, 680) and the address at y 780, or 700 in compact mode.
            canvas.drawText(time, (w * 50 / 100).toFloat(), (h * 85 / 100).toFloat(), paint)
            if (compact == true) {
                canvas.drawText(AppPreferences.address, (w * 50 / 100).toFloat(), (h * 85 / 100 + 20).toFloat(), paint)
            } else {
                canvas.drawText(
                    AppPreferences.address,
                    (w * 50 / 100).toFloat(),
                    (h * 85 / 100 + 100).toFloat(),
                    paint
                ) //水印字写的位置
            }
            canvas.restore()
            return bitmaped
        }
        return src
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    fun deleteFileByPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return deleteFile(File(path))
    }

    /**
     * 保存为文件
     * @param bitmap 图片
     * @param file 保存的目标文件
     */
    fun saveBitmapAsPng(bitmap: Bitmap?, file: File) {
        if (bitmap == null) {
            return
        }
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
                fos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将字节数组(buf)保存为文件
     *
     * @param buf  字节数组
     * @param file 目标文件
     */
    fun writeBytesToFile(buf: ByteArray, file: File) {
        try {
            // The nested use blocks close the buffered stream and then the file stream, even when
            // the write fails.
            FileOutputStream(file).use { fos ->
                BufferedOutputStream(fos).use { bos ->
                    bos.write(buf)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 从 assets 中复制地图 style 文件到外部存储
     */
    fun copyMapStyleAsset(context: Context) {
        try {
            val externalStorageDirectory =
                Environment.getExternalStorageDirectory()
            // The map_style folder sits at the external storage root.
            val mapStyle = File(externalStorageDirectory.absoluteFile, "map_style")
            if (!mapStyle.exists()) {
                mapStyle.mkdir()
            }
            val styleDataFile = File(mapStyle.absoluteFile, "style.data")
            // Copies only once: an existing style.data is kept as it is, even if the asset has
            // changed.
            if (styleDataFile.exists()) {
                return
            }
            val inputStream = context.resources.assets.open("style.data")
            inputStream.use { input ->
                styleDataFile.createNewFile()
                val fos = FileOutputStream(styleDataFile)
                fos.use { output ->
                    var count: Int
                    // Copies one byte per read call until read returns -1 at the end of the
                    // stream.
                    while (input.read().also { count = it } != -1) {
                        output.write(count)
                    }
                }
                fos.flush()
                fos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun openAssetFd(context: Context, filename: String): AssetFileDescriptor {
        // openFd only works for assets stored uncompressed in the package; otherwise it throws
        // IOException.
        return context.applicationContext.assets.openFd(filename)
    }

    /**
     * bitmap转字节数组
     *
     * @param bmp       bitmap对象
     * @param needRecycle  是否回收
     * @return byte数组
     */
    fun bitmapToBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        // All bytes are taken before any recycle, so the result is complete; when needRecycle is
        // true, the caller must not use bmp afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
