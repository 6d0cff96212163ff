/*
 * A DAO over msgs: it inserts or replaces messages, clears the table, pages through them newest
 * first by time, counts them and sets the read flag. queryPage, count and countUnread run the same
 * SQL as getMsgPage, countAll and getUnReadedMsgsCount.
 */
package com.fenviren.dj.dalvivo_check_control.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MsgDao {

    /**
     * A row with the same msgId is replaced; the returned Long is the SQLite rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(msg: Msg): Long

    @Query("DELETE FROM msgs")
    fun deleteAll()

    /**
     * pageNum starts at 1: page 1 has offset 0 and page 3 has offset 40. time is a text column, so
     * rows are sorted as strings.
     */
    @Query("SELECT * FROM msgs ORDER BY time DESC LIMIT 20 OFFSET (:pageNum - 1) * 20")
    fun getMsgPage(pageNum: Int): List<Msg>

    @Query("SELECT count(*) FROM msgs")
    fun countAll(): Int

    /**
     * With the default, this marks the message as read.
     */
    @Query("UPDATE msgs SET readed = :readed WHERE msgId = :msgId")
    fun updateReaded(msgId: String, readed: Boolean = true)

    /**
     * With the default, this counts unread messages.
     */
    @Query("SELECT count(*) FROM msgs WHERE readed = :readed")
    fun getUnReadedMsgsCount(readed: Boolean = false): Int

    // The names the screens use for the queries above.
    @Query("SELECT * FROM msgs ORDER BY time DESC LIMIT 20 OFFSET (:pageNum - 1) * 20")
    fun queryPage(pageNum: Int): List<Msg>

    @Query("SELECT count(*) FROM msgs")
    fun count(): Int

    @Query("SELECT count(*) FROM msgs WHERE readed = :readed")
    fun countUnread(readed: Boolean = false): Int
}
