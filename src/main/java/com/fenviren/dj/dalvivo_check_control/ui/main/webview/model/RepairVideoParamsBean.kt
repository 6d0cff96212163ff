/*
 * Carries a video file id, a flag marking the final segment and the next segment number.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.webview.model

data class RepairVideoParamsBean(
    // 是否是最后一段分片，最后一段时为 VIDEO_FINISHED
    val flag: String,
    // 视频文件id
    val fileId: String,
    // 客户端下一片段对应的编号
    val nextShard: Int
) {
    companion object {
        const val VIDEO_FINISHED = "2"
    }
}
