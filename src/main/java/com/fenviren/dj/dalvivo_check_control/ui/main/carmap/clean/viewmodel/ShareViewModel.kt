package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Activity-scoped holder of the clean task's share id (the "isTerminalId" extra of CleanActivity),
 * read by the before/after photo fragments to pick their photo slots.
 */
class ShareViewModel(application: Application) : AndroidViewModel(application) {

    private var id: String? = null

    @get:JvmName("shareIdValue")
    val shareId: String?
        get() = id

    fun setShareId(shareId: String?) {
        id = shareId
    }

    fun getShareId(): String? = id
}
