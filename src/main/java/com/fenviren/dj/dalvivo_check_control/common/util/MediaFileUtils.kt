/*
 * Groups file and media helpers: writing bytes and bitmaps to files, watermarking JPEGs, opening
 * assets, naming timestamped image files, inserting MediaStore rows, deleting files and formatting
 * sizes. The private addWatermark runs only from saveBitmapAsJpeg and stamps the current time and
 * UserSession.address onto a copy of the bitmap before compression. The write and delete helpers
 * catch their exceptions and print them, so a failure reaches callers only as a missing or partial
 * file, or as false from deleteFile.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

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
import com.dalvivo.ble.util.TimeFormatter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object MediaFileUtils {

    /**
     * 将byte写入指定文件
     */
    fun writeBytes(buf: ByteArray,f: File){
        try {
            // use closes both streams even when write throws, and closing the buffered stream
            // flushes it first.
            FileOutputStream(f).use {
                BufferedOutputStream(it).use { bufferedOutputStream ->
                    bufferedOutputStream.write(buf)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 将bitmap压缩存储成指定文件
     */
    fun saveBitmapAsJpeg(
        picture: Bitmap, file: File?,  compact:Boolean? = null) {
        if (null == file){
            return
        }
        try {
            BufferedOutputStream(FileOutputStream(file)).use { bufferedOutputStream ->
                val pictureNew = addWatermark(picture, compact)
                pictureNew?.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream )
                bufferedOutputStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun writeBytesQuietly(buf: ByteArray, f: File) {
        var bufferedOutputStream: BufferedOutputStream? = null
        try {
            val fileOutputStream = FileOutputStream(f)
            bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            // Writes straight to the file stream, and the buffered wrapper only serves to close
            // it, which also closes the underlying stream. If the FileOutputStream constructor
            // throws, nothing is open and the finally block skips the close.
            fileOutputStream.write(buf)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun saveBitmapAsPng(bitmap: Bitmap?, file: File) {
        if (bitmap == null) return
        try {
            FileOutputStream(file).use {
                //png格式 无损压缩 所以 quality 可以写0~100中的任意值了
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, it)
                it.flush()
                it.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 添加水印
     * @param src
     * @param compact 是否使用小号字体
     * @return
     */
    private fun addWatermark(src: Bitmap?, compact: Boolean?): Bitmap? { //获取原始图片的宽与高
        if (src != null) {
            val mSrcWidth: Int = src.width
            val mSrcHeight: Int = src.height
            //创建一个新的和SRC长度宽度一样的位图
            val output = Bitmap.createBitmap(mSrcWidth, mSrcHeight, Bitmap.Config.ARGB_8888)
            val cv = Canvas(output)
            cv.drawBitmap(src, 0f, 0f, null)
            //保存
            cv.save()
            //初始化画笔
            val paint = Paint()
            //设置颜色
            paint.color = Color.RED
            if (compact == true) {
                paint.textSize = 15F
            } else {
                paint.textSize = 50F
            }
            paint.alpha = 0x80
            paint.typeface = Typeface.create("宋体", Typeface.BOLD)
            paint.textAlign = Paint.Align.CENTER
            //画文本
            val x = mSrcWidth * 50 / 100
            val y = mSrcHeight * 85 / 100
            // The time comes from TimeFormatter and is read when the watermark is drawn.
            var message: String = TimeFormatter.formatTime(System.currentTimeMillis())
            cv.drawText(message, x.toFloat(), y.toFloat(), paint)
            if (compact == true) {
                message = UserSession.address
                cv.drawText(message, x.toFloat(), (y + 20).toFloat(), paint)
            } else {
                message = UserSession.address
                cv.drawText(message, x.toFloat(), (y + 100).toFloat(), paint)
            }
            cv.restore()
            return output
        }
        return src
    }


    /**
     * 获取位于assets的[filename]文件描述符。
     *
     * @param context
     * @param filename 文件名称
     * @return 文件描述符。
     * @throws IOException 异常
     */
    @Throws(IOException::class)
    fun openAssetFd(context: Context, filename: String): AssetFileDescriptor {
        val applicationContext: Context = context.applicationContext
        // openFd throws IOException when the asset is missing or cannot be opened as a descriptor.
        return applicationContext.assets.openFd(filename)
    }

    /**
     * 以当前时间命名，在外部存储的指定目录下生成jpg文件对象。
     *
     * @param dirName 存放目录名称
     * @return 创建的文件对象。
     */
    fun createImageFile(dirName: String?): File {
        // Resolves dirName under the external storage root and creates any missing folders. A null
        // dirName makes the File constructor throw NullPointerException.
        val applicationContext = File(Environment.getExternalStorageDirectory(), dirName)
        if (!applicationContext.exists()) {
            applicationContext.mkdirs()
        }
        val date = Date(System.currentTimeMillis())
        // 存储路径
        val timeStamp: String = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date)
        var imageFileName = "$timeStamp.jpg"
        return File(applicationContext, imageFileName)
    }

    /**
     * 在媒体库中插入一条图片记录。
     *
     * @param context
     * @return 插入记录的Uri。
     */
    fun insertImageUri(context: Context): Uri? {
        var insert: Uri?
        // 判断是否有Sd card
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            insert = context
                .contentResolver
                .insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentValues()
                )
        } else {
            insert = context
                .contentResolver
                .insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    ContentValues()
                )
        }
        return insert
    }


    /**
     * 删除指定路径的资源文件
     */
    fun deleteFile(file: File?): Boolean {
        try {
            // False covers a null file, a missing file, a failed delete and any exception.
            if (file == null || !file.exists()){
                return false
            }
            return file.delete()
        }catch (exception: Exception){
            exception.printStackTrace()
        }
        return false
    }


    /**
     * 转换文件大小
     */
    fun formatFileSize(fileS: Long): String {
        // "#.00" always prints two decimals, and each unit starts at the next power of 1024. For
        // example, 512 gives "512.00B", 1536 / 1024 = 1.5 gives "1.50KB" and 5242880 gives
        // "5.00MB".
        val df = DecimalFormat("#.00")
        val fileSizeString: String
        val wrongSize = "0B"
        if (fileS == 0L) {
            return wrongSize
        }
        fileSizeString = if (fileS < 1024) {
            df.format(fileS.toDouble()) + "B"
        } else if (fileS < 1048576) {
            df.format(fileS.toDouble() / 1024) + "KB"
        } else if (fileS < 1073741824) {
            df.format(fileS.toDouble() / 1048576) + "MB"
        } else {
            df.format(fileS.toDouble() / 1073741824) + "GB"
        }
        return fileSizeString
    }
}
