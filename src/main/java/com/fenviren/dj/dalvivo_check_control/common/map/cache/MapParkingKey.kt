/*
 * Identifies one marker appearance by label, type, count, enabled, visible and level, so equal
 * appearances share one cached descriptor. Values are gathered in the nested Builder and copied
 * once into the key when it is constructed. The key has no setters, so it does not change after
 * construction. equals and hashCode use the same six fields, which keeps hash-based lookups
 * consistent.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class MapParkingKey(builder: Builder) : Key {
    private var label: String? = null
    private var type: Int? = null
    private var count: Int? = null
    private var enabled: Boolean? = false
    private var visible: Boolean? = false
    private var level: Int? = null

    /**
     * The builder values overwrite the false defaults. The builder's enabled and visible flags are
     * non-null, so these two fields are never null after init.
     */
    init {
        visible = false
        enabled = false
        label = builder.getLabel()
        type = builder.getType()
        count = builder.getCount()
        enabled = builder.isEnabled()
        visible = builder.isVisible()
        level = builder.getLevel()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same runtime class, so an instance of a subclass never equals a
        // MapParkingKey.
        if (other == null || javaClass != other.javaClass) return false
        val key = other as MapParkingKey?
        if (label != key?.label) return false
        if (type != key?.type) return false
        if (count != key?.count) return false
        if (enabled != key?.enabled) return false
        return if (visible != key?.visible) false else level == key?.level
    }

    override fun hashCode(): Int {
        // For example, with label null, type 1, count 2, enabled true, visible false and level
        // null, the steps give 0, 1, 33, 33*31+1231=2254, 2254*31+1237=71111, and finally
        // 71111*31=2204441.
        var result = label?.hashCode() ?: 0
        result = result * 31 + (type ?: 0)
        result = result * 31 + (count ?: 0)
        result = result * 31 + (enabled?.hashCode() ?: 0)
        result = result * 31 + (visible?.hashCode() ?: 0)
        return result * 31 + (level ?: 0)
    }



    class Builder {

        private var label: String? = null
        private var type: Int? = null
        private var count: Int? = null
        /**
         * enabled and visible default to false if their setters are never called, while the other
         * fields stay null.
         */
        private var enabled = false
        private var visible = false
        private var level: Int? = null

        fun setLabel(label: String): Builder {
            this.label = label
            return this
        }

        fun getLabel(): String? {
            return label
        }

        fun setVisible(visible: Boolean): Builder {
            this.visible = visible
            return this
        }

        fun isVisible(): Boolean {
            return visible
        }

        fun setCount(count: Int?): Builder {
            this.count = count
            return this
        }


        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setType(type: Int?): Builder {
            this.type = type
            return this
        }

        fun getType(): Int? {
            return type
        }

        fun setLevel(level: Int?): Builder {
            this.level = level
            return this
        }

        fun getLevel(): Int? {
            return level
        }


        fun getCount(): Int? {
            return this.count
        }


        fun ignoreFlag(ignore: Boolean): Builder {
            return this
        }

        fun build(): MapParkingKey {
            return MapParkingKey(this)
        }

    }

}
