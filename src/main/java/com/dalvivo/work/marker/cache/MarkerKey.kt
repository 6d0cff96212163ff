/*
 * Identifies a cached marker bitmap by a row and column pair, for use as the Key in
 * MarkerBitmapCache.
 */
package com.dalvivo.work.marker.cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class MarkerKey : Key {
    private var row = 0
    private var column = 0

    /**
     * 设置需要绘制的行
     *
     * @param row 绘制的行
     */
    fun setRow(row: Int) {
        this.row = row
    }

    /**
     * 设置需要绘制列数
     *
     * @param column 绘制的列数
     */
    fun setColumn(column: Int) {
        this.column = column
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // 不需要存入磁盘
    }

    override fun equals(obj: Any?): Boolean {
        // 判断是否是同一对象
        if (this === obj) return true
        // 判断是否是同一个类
        if (MarkerKey::class.java != obj?.javaClass) return false
        // 判断字段的值是否一致
        val markerKey = obj as MarkerKey
        return row == markerKey.row && column == markerKey.column
    }

    /**
     * Equal keys always have equal rows, so hashing row alone stays consistent with equals. For
     * example, (2,3) and (2,5) share a hash but compare unequal.
     */
    override fun hashCode(): Int {
        return row
    }

    /**
     * Runs the setter block on this instance and returns it, e.g. MarkerKey().configure {
     * setRow(2); setColumn(3) }.
     */
    fun configure(show: MarkerKey.() -> Unit): Key {
        show(this)
        return this
    }
}
