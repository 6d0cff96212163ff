package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.db.Msg

/**
 * 向本地数据库插入消息任务
 */
internal class InsertZbMsgTask(
    private val viewModel: MainViewModel,
    private val msg: Msg
) {

    suspend operator fun invoke() {
        // Writes into the com.dalvivo.base.db database, not this app's own db package.
        AppDatabase.getDatabase().msgDao().insert(msg)
    }

}
