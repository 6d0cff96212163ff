package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.Msg

/**
 * 向本地数据库插入消息任务
 */
internal class InsertMsgTask(
    private val viewModel: MainViewModel,
    private val msg: Msg
) {

    suspend operator fun invoke() {
        // Writes into the database from this app's own db package.
        AppDatabase.getInstance().msgDao.insert(msg)
    }

}
