/*
 * Bottom dialog that lists a task's status-change records in a vertical list. The window spans the
 * full width and wraps its content height, and setRecords swaps the adapter's data.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.WorkStatusChangeRecordAdapter
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean

/** 接驾任务详情 */
class ServiceDetailDialog(context: Context) : BaseDialog(context) {

    /**
     * Starts with no data and is filled only through setRecords.
     */
    private val mWorkStatusAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WorkStatusChangeRecordAdapter(null)
    }

    override fun getLayoutId() = R.layout.dialog_service_order
    override fun usesBottomWindow(): Boolean = true

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The list is wired here, when the window is configured, and reuses the same lazily
        // created adapter that setRecords feeds.
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mWorkStatusAdapter
        }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
    }

    /**
     * A null list is ignored and leaves the records currently shown in place.
     */
    fun setRecords(records: List<ShuttleBean.WorkStatusChangeRecord>?) {
        if (records != null) {
            mWorkStatusAdapter.replaceData(records)
        }
    }
}
