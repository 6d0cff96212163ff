/*
 * Maps one row of the msgs table, with every column stored as text except the boolean read flag.
 * The properties are private, so callers and Room read and fill them through the explicit getters
 * and setters. A new message gets a random UUID as its primary key unless one is passed in, and
 * inserting through the DAO with an existing key replaces that row.
 */
package com.dalvivo.base.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * 消息
 */

@Entity(tableName = "msgs")
class Msg constructor(
        @ColumnInfo(name = "title")  private var title: String = "" ,//消息标题
        @ColumnInfo(name = "content") private var content: String = "" ,//消息内容
        @ColumnInfo(name = "time")  private var time: String = "" ,//消息时间
        @ColumnInfo(name = "info") private var info: String = "" ,//消息信息
        @ColumnInfo(name = "channel") private var channel: String = "", // 消息渠道
        @PrimaryKey @field:NonNull @ColumnInfo(name = "msgId")  private var msgId: String = UUID.randomUUID().toString()
)  {
    /**
     * Declared outside the constructor, so it always starts false and changes only through
     * setReaded.
     */
    @ColumnInfo(name = "readed")  private var readed: Boolean = false
    fun getChannel(): String {
        return channel
    }

    fun getContent(): String {
        return content
    }

    fun getMsgId(): String {
        return msgId
    }

    fun getInfo(): String {
        return info
    }

    fun getTime(): String {
        return time
    }

    fun getTitle(): String {
        return title
    }

    fun getReaded(): Boolean {
        return readed
    }

    fun setReaded(value: Boolean) {
        readed = value
    }

    // Room fills a loaded row through these.
    fun setChannel(value: String) {
        channel = value
    }

    fun setContent(value: String) {
        content = value
    }

    fun setMsgId(value: String) {
        msgId = value
    }

    fun setInfo(value: String) {
        info = value
    }

    fun setTime(value: String) {
        time = value
    }

    fun setTitle(value: String) {
        title = value
    }


    /**
     * Compares the six constructor fields but not readed, so a message and its read copy are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other is Msg && title == other.title && content == other.content
                && time == other.time
                && info == other.info && channel == other.channel && msgId == other.msgId
                )
    }

    /**
     * Combines the same six fields as equals, in the same order, multiplying by 31 at each step,
     * so equal messages get equal hashes.
     */
    override fun hashCode(): Int {
        var result: Int = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (channel?.hashCode() ?: 0)
        result = 31 * result + (msgId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Msg(title=$title, content=$content, time=$time, info=$info, channel=$channel${msgId})"
    }
}
