package com.dalvivo.work.ui.appeal.model

/**
 * Description: <申诉处理流程>
 * state: 状态：1 创建 2 处理中 3 已完成
 * appealTime: 申诉时间, 单位：毫秒
 * worksheetEndTime: 作业单完成时间，单位：毫秒
 * imgs: 签名：image Link
 * appealProcessList: 申诉处理流程列表
 */
data class AppealProcessBean(
    val state: Int,
    val appealTime: Long?,
    val worksheetEndTime: Long?,
    val imgs: List<String>?,
    val appealProcessList: MutableList<AppealProcessInfo>? ) {
    /**
     * One step of appealProcessList, which may be null, while content and processTime here never
     * are.
     */
    data class AppealProcessInfo(val content: String, val processTime: Long)

}
