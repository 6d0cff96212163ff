/*
 * Photo records plus access and frame-number fields, all nullable except photoInfoList.
 */
package com.dalvivo.work.ui.carorder.bean

data class DealsPhotoInfo(
    val access: Boolean?,
    val accessTime: String?,
    val carFrameNumber: String?,
    val carFrameNumberUrl: String?,
    val photoInfoList: List<PhotoInfo>
)
