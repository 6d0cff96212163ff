package com.dalvivo.base.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 数据库数据操作方法
 */
@Dao
interface MsgDao {
    /**
     * SQL:插入一条消息到数据库
     * @param msg Msg
     * @return Long
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(msg: Msg): Long

    /**
     * SQL:根据页码 查询页的数据
     * @param pageNum Int
     * @return MutableList<Msg>
     */
    @Query("SELECT * FROM msgs ORDER BY time DESC LIMIT 20 OFFSET (:pageNum - 1) * 20")
    fun loadPage(pageNum: Int): MutableList<Msg?>


    /**
     * 清除所有实体
     */
    @Query("DELETE FROM msgs")
    fun deleteAll()

    @Query("SELECT count(*) FROM msgs")
    fun count(): Int

}
