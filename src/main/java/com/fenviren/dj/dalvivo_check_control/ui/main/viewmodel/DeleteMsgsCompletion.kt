package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.Job

/** 删除消息完成 */
internal class DeleteMsgsCompletion(private val job: Job, private val model: MainViewModel) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, so the job leaves jobs on every outcome.
     */
    override fun invoke(cause: Throwable?) {
        // 移除任务
        model.jobs.remove(job)
    }

}
