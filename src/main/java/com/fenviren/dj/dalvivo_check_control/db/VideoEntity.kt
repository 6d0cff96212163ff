/*
 * A Room entity for one recorded video in videos, keyed by videoId. Only uploading, pause and
 * content are mutable, and these are the columns the DAO update queries change. isUploading stores
 * nothing and reads and writes uploading. equals, hashCode and toString cover all fourteen
 * columns, so changing uploading, pause or content changes the hash. An entity changed after it
 * was put in a hash-based set or map can then no longer be found there.
 */
package com.fenviren.dj.dalvivo_check_control.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "videos")
class VideoEntity(

    @PrimaryKey
    @ColumnInfo(name = "videoId")
    val id: String,

    @ColumnInfo(name = "taskNo")
    val taskNo: String,

    @ColumnInfo(name = "carId")
    val carId: String,

    @ColumnInfo(name = "plateNum")
    val plateNum: String,

    @ColumnInfo(name = "carType")
    val carType: String,

    @ColumnInfo(name = "completedTime")
    val completedTime: Long,

    @ColumnInfo(name = "localPath")
    val localPath: String,

    @ColumnInfo(name = "coverImgPath")
    val coverImgPath: String,

    @ColumnInfo(name = "cleanBefore")
    val cleanBefore: Boolean,

    @ColumnInfo(name = "uploading")
    var uploading: Boolean,

    @ColumnInfo(name = "completed")
    val completed: Boolean,

    @ColumnInfo(name = "pause")
    var pause: Boolean,

    //视频顺序
    @ColumnInfo(name = "videoIndex")
    val videoIndex: Int,

    @ColumnInfo(name = "content")
    var content: String
) {
    /**
     * The name the transfer list and upload screens use for uploading. Its JVM accessors are
     * renamed so that Room sees only getUploading/setUploading for the column.
     */
    var isUploading: Boolean
        /**
         * Without the rename, this setter would compile to setUploading and clash with the setter
         * of uploading.
         */
        @JvmName("getUploadingAlias")
        get() = uploading
        @JvmName("setUploadingAlias")
        set(value) {
            uploading = value
        }

    override fun equals(other: Any?): Boolean {
        // Every column is compared, including the mutable flags and content.
        return if (this === other) true
        else
            ((other as? VideoEntity)?.let { v ->
                (id == v.id &&
                        taskNo == v.taskNo &&
                        carId == v.carId &&
                        plateNum == v.plateNum &&
                        carType == v.carType &&
                        completedTime == v.completedTime &&
                        localPath == v.localPath &&
                        coverImgPath == v.coverImgPath &&
                        cleanBefore == v.cleanBefore &&
                        uploading == v.uploading &&
                        completed == v.completed &&
                        pause == v.pause &&
                        videoIndex == v.videoIndex &&
                        content == v.content)
            } ?: false)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + taskNo.hashCode()
        result = 31 * result + carId.hashCode()
        result = 31 * result + plateNum.hashCode()
        result = 31 * result + carType.hashCode()
        // Folds the Long into an Int by XORing its high and low halves; for completedTime = 2^32 +
        // 5, the high half is 1 and the result is 4.
        result = 31 * result + (completedTime xor (completedTime ushr 32)).toInt()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + coverImgPath.hashCode()
        // Each Boolean adds 1 when true and 0 when false.
        result = 31 * result + (if (cleanBefore) 1 else 0)
        result = 31 * result + (if (uploading) 1 else 0)
        result = 31 * result + (if (completed) 1 else 0)
        result = 31 * result + (if (pause) 1 else 0)
        result = 31 * result + videoIndex
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        // The text starts with "Video(", the alias name, rather than the class name.
        return "Video(id=$id, taskNo=$taskNo, carId=$carId, plateNum=$plateNum, carType=$carType, completedTime=$completedTime, localPath=$localPath, coverImgPath=$coverImgPath, cleanBefore=$cleanBefore, uploading=$uploading, completed=$completed, pause=$pause, videoIndex=$videoIndex, content=$content)"
    }
}

/** The name some screens use for a video row. */
typealias Video = VideoEntity
