/*
 * Reads files in two ways: getFileChunkPath copies one 10 MiB slice, chosen by a 1-based index,
 * into a fresh cache file through readChunk, and getFileMd5 hashes a whole file into a 32-digit
 * hex string. IO errors are printed rather than thrown. After a failure the chunk call still
 * returns a path, but to a file that was never written. The hash call returns an empty string.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.extra.log
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FileUtils {

    /**
     * 获取文件指定文件的指定单元数的数据
     * @param file     File
     * @param index    int 1 or 2 。。。,从1开始
     * @return String  分片的路径
     */
    fun getFileChunkPath(file: File, index: Int): String {
        log("exist==${file.exists()}//$index")
        var byteCount = 1024 * 1024 * 10//size
        val localFile = File(appContext().cacheDir, System.currentTimeMillis().toString())
        // The offset is computed in Long. Index 3 starts at 2 × 10,485,760 = 20,971,520 bytes. If
        // that offset is at or past the end of the file, block is null, nothing is written, and
        // the unwritten path is still returned.
        val block = readChunk((index - 1).toLong() * byteCount, file, byteCount)
        log("block==${block?.size}")
        if (block != null) {
            MediaFileUtils.writeBytes(block, localFile)
        }
        return localFile.path
    }

    /**
     * 读取RandomAccessFile指定索引处指定长度的字节数组byte[]
     * @param startByteIndex 开始读取的字节位置
     * @param file 要读取的文件
     * @param byteCount 要读取的字节数
     * @return 指定字节数组或null
     */
    private fun readChunk(startByteIndex: Long, file: File, byteCount: Int): ByteArray? {
        var randomAccessFile: RandomAccessFile? = null
        val buffer = ByteArray(byteCount)

        try {
            randomAccessFile = RandomAccessFile(file, "r")

            // 将文件的当前位置设置为startByteIndex
            randomAccessFile.seek(startByteIndex)

            // A -1 means the seek landed at or past the end of the file.
            val len = randomAccessFile.read(buffer)

            if (len == -1) {
                return null
            }

            // A short final chunk is copied into an exact-size array so no trailing zeros reach
            // the cache file. For a 25 MiB file, index 3 yields 5,242,880 bytes.
            return if (len != byteCount) {
                val result = ByteArray(len)
                System.arraycopy(buffer, 0, result, 0, len)
                result
            } else buffer

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                randomAccessFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        // Reached only when an IOException was caught above.
        return null
    }

    /**
     * 获取文件的md5
     *
     * @param fileAddres 文件的全路径
     * @return 文件的md5
     */
    fun getFileMd5(fileAddres: String?): String {
        var md5: BigInteger? = null
        try {
            val buffer = ByteArray(8192)

            val md = MessageDigest.getInstance("MD5")

            val f = File(fileAddres)

            val dis = FileInputStream(f)

            var len = 0

            // The digest is fed 8 KB at a time, so memory use does not grow with file size.
            while (true) {
                len = dis.read(buffer)
                if (len != -1) {
                    md.update(buffer, 0, len)
                } else {
                    break
                }
            }
            dis.close()

            val digest = md.digest()

            // Signum 1 keeps the digest positive. Leading zero digits dropped by toString(16) are
            // padded back to 32 characters. It is "" on failure.
            md5 = BigInteger(1, digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var md5Str = ""

        if (md5 != null) {
            md5Str = md5!!.toString(16).padStart(32, '0')
        }
        return md5Str
    }
}
