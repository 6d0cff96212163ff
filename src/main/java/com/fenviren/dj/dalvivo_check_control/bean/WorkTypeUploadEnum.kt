/*
 * Maps an upload-state key (0 pending, 1 partly uploaded, 2 done) to its Chinese display text; a
 * null or unknown key returns an empty string.
 */
package com.fenviren.dj.dalvivo_check_control.bean

enum class WorkTypeUploadEnum(val typeKey: Int,private val typeValue: String) {

    UPLOAD_UN_COMPLETE(1,"视频上传一部分"),
    UPLOAD_COMPLETE(2,"视频上传完成"),
    UPLOAD_UNLOAD(0,"视频待上传");

    companion object {
        fun getTypeValue(key: Int?): String {
            values().forEach {
                if (it.typeKey == key) {
                    return it.typeValue
                }
            }
            return ""
        }
    }

}
