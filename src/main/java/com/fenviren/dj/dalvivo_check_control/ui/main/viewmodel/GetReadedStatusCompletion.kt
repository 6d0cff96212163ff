package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.Job

/**
 * 获取是否有未读消息完成
 */
internal class GetReadedStatusCompletion(
    private val job: Job,
    private val viewModel: MainViewModel
) {

    /**
     * Removes the job from the view model's list whether it finished, failed or was cancelled.
     */
    operator fun invoke(error: Throwable?) {
        viewModel.apply {
            jobs.remove(job)
        }
    }

}
