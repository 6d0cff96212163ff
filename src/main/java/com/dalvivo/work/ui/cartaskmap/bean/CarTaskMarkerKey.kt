/*
 * A Glide key that tells marker images apart by parking type, send-car lock status and the
 * high-level rescue flag, so markers whose three values match share one key.
 */
package com.dalvivo.work.ui.cartaskmap.bean

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 停车点标记唯一key
 */
class CarTaskMarkerKey: Key {
    var parkingType: Int = 0
    var sendCarLockStatus: Boolean = false
    var highLevelRescue: Boolean = false

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }

    /**
     * Keys are equal only when both are this exact class and all three fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as CarTaskMarkerKey

        if(parkingType != (other.parkingType)) return false

        if(sendCarLockStatus != (other.sendCarLockStatus)) return false

        return highLevelRescue == other.highLevelRescue
    }

    /**
     * Folds the three fields in with the multiplier 31, so keys that are equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = parkingType
        result = 31 * result + sendCarLockStatus.hashCode()
        result = 31 * result + highLevelRescue.hashCode()
        return result
    }


    /**
     * Runs the block on this same instance and returns it, e.g. CarTaskMarkerKey().show {
     * parkingType = 2 }.
     */
    fun show(show: CarTaskMarkerKey.() -> Unit):Key{
        show(this)
        return this
    }
}
