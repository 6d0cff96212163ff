package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import kotlinx.coroutines.CoroutineScope

/** 删除消息任务 */
internal suspend fun CoroutineScope.deleteMsgsJob() {
    // 删除所有消息信息
    AppDatabase.getInstance().msgDao().deleteAll()
}
