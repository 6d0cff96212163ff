/*
 * A DAO over videos. It finds rows by localPath, taskNo or the completed, pause and uploading
 * flags, and updates those flags or the content text. Several methods run the same SQL under a
 * second name: queryVideosByLocalPath, getVideosByTaskNo, deleteVideoByLocalPath and updateVideo
 * match getByLocalPath, getByTaskNo, deleteByLocalPath and updateProgress. Single-row queries
 * still return lists, so callers must handle an empty result.
 */
package com.fenviren.dj.dalvivo_check_control.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VideoDao {

    /**
     * Returns at most one row, or an empty list when no video has that path.
     */
    @Query("SELECT * FROM videos WHERE localPath = :localPath LIMIT 1")
    fun getByLocalPath(localPath: String): List<VideoEntity>

    /**
     * A row with the same videoId is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(videoEntity: VideoEntity): Long

    /**
     * Changes every row of the task, not just one video.
     */
    @Query("UPDATE videos SET completed = :completed WHERE taskNo = :taskNo")
    fun updateCompleted(taskNo: String, completed: Boolean)

    /**
     * Returns the number of rows deleted; 0 means no row had that path.
     */
    @Query("DELETE FROM videos WHERE localPath = :localPath")
    fun deleteByLocalPath(localPath: String): Int

    /**
     * With the default, this returns finished videos, newest completedTime first.
     */
    @Query("SELECT * FROM videos WHERE completed = :completed ORDER BY completedTime DESC")
    fun getVideosList(completed: Boolean = true): List<VideoEntity>

    @Query("SELECT * FROM videos WHERE taskNo = :taskNo")
    fun getByTaskNo(taskNo: String): List<VideoEntity>

    /**
     * The arguments come in the order content, uploading, localPath, pause, which differs from the
     * column order in the SET clause.
     */
    @Query("UPDATE videos SET content = :content, uploading =:uploading, pause = :pause WHERE localPath = :localPath")
    fun updateProgress(content: String, uploading: Boolean, localPath: String, pause: Boolean)

    /**
     * A list holding the single newest row with that completed value, or an empty list.
     */
    @Query("SELECT * FROM videos WHERE completed = :completed ORDER BY completedTime DESC  LIMIT 1 ")
    fun getLatestCompleted(completed: Boolean): List<VideoEntity>

    /**
     * Both flags must match; at most the newest such row is returned.
     */
    @Query("SELECT * FROM videos WHERE (completed = :completed and pause = :pause) ORDER BY completedTime DESC LIMIT 1 ")
    fun getCompletedPaused(completed: Boolean, pause: Boolean): List<VideoEntity>

    // The names the screens use for the queries above.
    @Query("SELECT * FROM videos WHERE localPath = :localPath LIMIT 1")
    fun queryVideosByLocalPath(localPath: String): List<VideoEntity>

    @Query("SELECT * FROM videos WHERE taskNo = :taskNo")
    fun getVideosByTaskNo(taskNo: String): List<VideoEntity>

    @Query("DELETE FROM videos WHERE localPath = :localPath")
    fun deleteVideoByLocalPath(localPath: String): Int

    @Query("UPDATE videos SET content = :content, uploading =:uploading, pause = :pause WHERE localPath = :localPath")
    fun updateVideo(content: String, uploading: Boolean, localPath: String, pause: Boolean)

    /**
     * Sets the uploading flag on every video of the task.
     */
    @Query("UPDATE videos SET uploading = :uploading WHERE taskNo = :taskNo")
    fun setUploading(taskNo: String, uploading: Boolean)

    /**
     * Every video matching both flags, newest first.
     */
    @Query("SELECT * FROM videos WHERE (completed = :completed and pause = :pause) ORDER BY completedTime DESC")
    fun queryVideosByState(completed: Boolean, pause: Boolean): List<VideoEntity>

    /**
     * Every video with that uploading value, newest completedTime first.
     */
    @Query("SELECT * FROM videos WHERE uploading = :uploading ORDER BY completedTime DESC")
    fun queryVideosByUploading(uploading: Boolean): List<VideoEntity>
}
