/*
 * Carries one segmented video's flag, file id and optional upload url.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.webview.model

data class RepairVideoInfoBean(
    val flag: String,
    // 文件id，标记视频文件
    val fileId: String,
    // 分段视频上传文件对应的url
    val fileUrl: String?
)
