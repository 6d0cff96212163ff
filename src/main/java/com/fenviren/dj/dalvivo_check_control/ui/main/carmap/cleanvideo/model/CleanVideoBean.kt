package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo.model

/**
 * Video settings of a clean task: the longest after-clean video in seconds, and whether photos
 * may be taken instead of a video.
 */
data class CleanVideoBean(
    val afterCleanVideoMaxSeconds: Int?,
    val photoUploadSwitch: Boolean?
)
