/*
 * Saves a pushed Msg into the database's message DAO on an IO coroutine; runCatching swallows any
 * exception that the launchIO call itself throws.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.db.Msg
import com.dalvivo.base.util.CoroutineHelper

fun WorkMainViewModel.handlePushMsg(
    msg: Msg
) {
    runCatching {
        CoroutineHelper.launchIO {
            val msgDao = AppDatabase.getDatabase().msgDao()
            msgDao.insert(msg)
        }
    }
}
