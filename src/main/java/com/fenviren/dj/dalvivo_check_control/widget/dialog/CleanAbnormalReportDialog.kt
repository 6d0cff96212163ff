/*
 * Centered dialog for reporting an abnormal cleaning case: the user picks one reason from a list
 * and, for reasons that show an input field, can type text. The selection is stored as the
 * selected flag on each CleanAbnormalReportBean. Text arrives through the adapter's callback into
 * inputReason, and the submit button reads both and passes the reason type and text to callback.
 * Submitting does not dismiss the dialog; here only the close icon does.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CleanAbnormalReportAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseCenterDialog

class CleanAbnormalReportDialog(
    context: Context,
    val callback: (type: String, reason: String) -> Unit
) : BaseCenterDialog(context) {

    private val mCleanAbnormalReportAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CleanAbnormalReportAdapter(null)
    }

    /**
     * Keeps the selection single: out-of-range positions and taps on an already selected child are
     * ignored. Otherwise every item is cleared, the tapped one is flagged, and the list is
     * redrawn.
     */
    private val ReasonSelectListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            if (position < 0 || position >= adapter.data.size) {
                return
            }
            if (view.isSelected) {
                return
            }
            // Assumes the adapter holds CleanAbnormalReportBean items, as loaded by setReasons.
            val items = adapter.data as MutableList<CleanAbnormalReportBean>
            items.forEach {
                it.selected = false
            }
            items[position].selected = true
            view.isSelected = true
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the last text reported by the adapter; it is not reset when the selection changes.
     */
    private var inputReason: String? = null

    private fun RecyclerView.setupRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        adapter = mCleanAbnormalReportAdapter
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler_view_reason).run { setupRecyclerView() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_clean_abnormal_report

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger(
            action = {
                dismiss()
            }
        )
        mCleanAbnormalReportAdapter.run {
            setCallback {
                logI("其他原因编辑文字==${it}")
                inputReason = it
            }
            setOnItemChildClickListener(ReasonSelectListener)
        }
        findViewById<TextView>(R.id.btn_submit)?.clickWithTrigger(
            action = {
                val selectItem = mCleanAbnormalReportAdapter.data.firstOrNull {
                    it.selected
                }
                if (selectItem == null) {
                    showToast(context, "请选择异常报备原因")
                    return@clickWithTrigger
                }
                val inputReasonStr = if (selectItem.showInputLable == true) {
                    inputReason ?: ""
                } else {
                    ""
                }
                callback(selectItem.errorReportReasonType, inputReasonStr)
            }
        )
    }

    fun setReasons(cleanAbnormalReasonList: List<CleanAbnormalReportBean>) {
        // Replaces the rows wholesale; any selected flags come from the beans as given.
        mCleanAbnormalReportAdapter.replaceData(cleanAbnormalReasonList)
    }
}
