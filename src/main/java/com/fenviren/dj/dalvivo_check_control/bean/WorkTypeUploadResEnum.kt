/*
 * Maps an upload-state key to a drawable resource ID for its icon, where keys 1 and 2 share the
 * same icon; a null or unknown key returns -1, which is not a valid resource ID.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R

enum class WorkTypeUploadResEnum(val typeKey: Int, private val typeValue: Int) {

    UPLOAD_UN_COMPLETE_RES(1, R.drawable.ic_upload_complete),
    UPLOAD_COMPLETE_RES(2, R.drawable.ic_upload_complete),
    UPLOAD_UNLOAD_RES(0, R.drawable.ic_work_uploading);

    companion object {
        fun getTypeValue(key: Int?): Int {
            values().forEach {
                if (it.typeKey == key) {
                    return it.typeValue
                }
            }
            return -1
        }
    }

}
