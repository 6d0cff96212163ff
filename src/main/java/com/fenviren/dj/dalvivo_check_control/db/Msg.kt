/*
 * A Room entity for one row of msgs, keyed by msgId. When no id is given, the key is a fresh
 * random UUID, so each new Msg gets its own key. equals, hashCode and toString cover the five
 * constructor fields and leave out isReaded, so a read copy and an unread copy of a message
 * compare equal.
 */
package com.fenviren.dj.dalvivo_check_control.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "msgs")
class Msg(
    @ColumnInfo(name = "title")
    var title: String = "",

    @ColumnInfo(name = "content")
    var content: String = "",

    @ColumnInfo(name = "time")
    var time: String = "",

    @ColumnInfo(name = "info")
    var info: String = "",

    @PrimaryKey
    @ColumnInfo(name = "msgId")
    var id: String = UUID.randomUUID().toString()
) {
    /**
     * Declared outside the constructor, so Room fills it after construction; it is false until the
     * row says otherwise.
     */
    @ColumnInfo(name = "readed")
    var isReaded: Boolean = false

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else
            ((other as? Msg)?.let { m ->
                (title == m.title &&
                        content == m.content &&
                        time == m.time &&
                        info == m.info &&
                        id == m.id)
            } ?: false)
    }

    override fun hashCode(): Int {
        // Uses the same five fields as equals, so equal messages always have equal hashes.
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + info.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "Msg(title=$title, content=$content, time=$time, info=$info, id=$id)"
    }
}
