package com.fenviren.dj.dalvivo_check_control.common.extra

import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KProperty

/**
 * ExtraProperty 是从 Activity 的 Intent extras 中读取值的属性委托。
 *
 * @param T 属性值的类型，可以是任何类型。
 * @property extraName Intent extra 的键名。
 * @property defaultValue 属性的默认值，当 Intent 中没有该 extra 时使用这个值。
 */
class ExtraProperty<T>(private val extraName: String, private val defaultValue: T) {

    /**
     * 私有变量 extraValue，用于缓存从 Intent 中读取到的值。
     * 这个值可以是 T 类型的任何值，包括 null。
     */
    private var extraValue: T? = null

    /**
     * 获取属性的值。
     * 如果 extraValue 是 null，则返回 defaultValue。
     *
     * @param thisRef 指向当前 AppCompatActivity 的引用，用于读取其 Intent extras。
     * @param property 反映 Kotlin 属性委托的属性对象。
     * @return 属性的当前值（如果 extraValue 为 null，则返回 defaultValue）。
     */
    operator fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        // Once a non-null value is cached, the intent is never read again. While the value is
        // null, every access re-reads the extras.
        extraValue = getExtraValue(extraValue, extraName, thisRef)
        // defaultValue is only returned, not cached, so it never stops later reads of the intent.
        return extraValue ?: defaultValue
    }
}
