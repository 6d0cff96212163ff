/*
 * Maps numeric driver license status codes to display text and a drawable by scanning the
 * constants.
 */
package com.dalvivo.certification.ui.driverlicense.model

import androidx.annotation.DrawableRes
import com.dalvivo.certification.R

/**
 * 驾驶证结果状态枚举
 */
enum class DriverLicenseResultEnum(val statusId: Int, val statusDesc: String, @DrawableRes val statusRes: Int) {
    STATUS_ING(2, "审核中…", R.drawable.img_verified_ing),
    STATUS_SUCCESS(3, "认证通过", R.drawable.img_verified_success),
    STATUS_FAILED(4, "认证失败", R.drawable.img_verified_fail),
    /**
     * Code 5 reuses the failed text and image of code 4.
     */
    STATUS_YEAR_LIMIT(5, "认证失败", R.drawable.img_verified_fail),
    ;

    companion object {
        /**
         * Unknown codes, such as 1, throw NoSuchElementException from first.
         */
        fun getDesc(id: Int): String {
            return values().first { it.statusId == id }.statusDesc
        }

        fun getRes(id: Int): Int {
            return values().first { it.statusId == id }.statusRes
        }
    }


}
