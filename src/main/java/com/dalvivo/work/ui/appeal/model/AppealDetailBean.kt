package com.dalvivo.work.ui.appeal.model

/**
 * Description: <作业单申诉详情>
 */
data class AppealDetailBean(
    val state: Int, //申诉状态 1 发起申诉；2 处理中；3 已完成
    val appealProcess: AppealProcessBean
) {
    /**
     * Codes for state; the values 1 to 3 follow the state field comment.
     */
    companion object {
        const val INIT_STATUS = 1//申诉
        const val ING_STATUS = 2//处理中
        const val FINISHED_STATUS = 3//已完成
    }
}
