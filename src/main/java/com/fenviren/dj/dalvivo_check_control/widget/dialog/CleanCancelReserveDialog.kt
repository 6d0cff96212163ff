/*
 * Presents a centered dialog listing cancellation reasons as expandable title groups with
 * selectable sub-reasons, and reports the chosen one through callback. The caller fills the list
 * with setReasonData, which opens the first group. Tapping a title collapses every open group and
 * expands that one, and tapping a sub-reason marks it as the only selected entry among expanded
 * groups. Submit then reads the selected flags from the adapter data, plus any typed text kept in
 * otherReason, to build the reason string.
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
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.IExpandable
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CleanCancelReserveAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.toast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveContentBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveTitleBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseCenterDialog

class CleanCancelReserveDialog(
        context: Context,
        val callback: (String) -> Unit
) : BaseCenterDialog(context) {

    /**
     * Lazy with no locking, so it is only touched from the UI thread; it is created empty and
     * filled later by setReasonData.
     */
    private val mCleanCancelReserveAdapter by lazy(LazyThreadSafetyMode.NONE) { CleanCancelReserveAdapter(null) }

    //选中的为其他原因时的输入内容
    private var otherReason: String? = null

    override fun initView() {
        super.initView()
        setupRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clean_cancel_reserve
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger { dismiss() }
        // Each edit of the free-text field overwrites otherReason, which submit uses instead of
        // the item's own content when the selected item shows an edit box.
        mCleanCancelReserveAdapter.setTextChangeCallback {
            logInfo("其他原因编辑文字==${it}")
            otherReason = it
        }
        mCleanCancelReserveAdapter.onItemChildClickListener = ReasonItemChildClickListener
        //提交取消原因
        findViewById<TextView>(R.id.btn_submit).clickWithTrigger {
            var reason = ""
            // Each group that has a selected sub-reason overwrites reason, so the last such group
            // in list order wins; groups with no selection are skipped.
            mCleanCancelReserveAdapter.data.filterIsInstance<IExpandable<CleanCancelReserveContentBean>>().forEach {
                val subItems = it.subItems as MutableList<CleanCancelReserveContentBean>
                val selectedCount = subItems.count {
                    it.selected
                }
                if (selectedCount == 0) return@forEach

                val selectIntemBean = subItems.firstOrNull { it.selected }
                logInfo("上门洗车选中==${selectedCount}//${selectIntemBean?.parentTitle}")
                // For example, title A with selected content B gives "A：B"; if B shows an edit box
                // and the user typed C, it gives "A：C", and with nothing typed it falls back to
                // "A：B".
                reason = if (selectIntemBean?.showEditTextView == true) {
                    selectIntemBean?.parentTitle + "：${otherReason ?: selectIntemBean.content}"
                } else {
                    selectIntemBean?.parentTitle + "：${selectIntemBean?.content}"
                }
            }
            // No selection leaves reason empty, so a toast asks for one and callback is not
            // called; the dialog is not dismissed here in either case.
            if (reason.isEmpty()) {
                context.toast("请选择取消原因")
                return@clickWithTrigger
            }
            logInfo("上门洗车取消原因==$reason")
            callback(reason)
        }
    }

    /**
     * 初始化列表
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_reason).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mCleanCancelReserveAdapter
        }
    }

    /**
     * Each source reason becomes a title whose sub-reasons all start unselected and carry the
     * title name as parentTitle; a null subReasons list yields a title with no children. Expanding
     * position 0 afterwards opens the first group.
     */
    fun setReasonData(reasonDataList: List<CleanCancelReserveBean>) {
        val array = arrayListOf<MultiItemEntity>()
        reasonDataList.forEach {
            val item = CleanCancelReserveTitleBean(it.name)
            it.subReasons?.forEach { contentItem ->
                CleanCancelReserveContentBean(contentItem.code, it.name, contentItem.value, false).let {
                    item.addSubItem(it)
                }
            }
            array.add(item)
        }
        mCleanCancelReserveAdapter.replaceData(array)
        mCleanCancelReserveAdapter.expand(0)
    }


    //展开收起
    private object ReasonItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Out-of-range positions and views already in the selected state are ignored.
         */
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            if (position < 0) return
            if (position >= adapter.data.size) return
            if (view.isSelected) return
            val items = adapter.data
            if (view.id == R.id.tv_reason_title) {
                val entity = items[position] as IExpandable<*>

                // Starts after any header views and collapses every expanded group; collapsing
                // removes that group's children from items, so the size check inside the loop
                // stops once the list has shrunk.
                val pos = adapter.headerLayoutCount
                var i = pos
                val n = items.size
                while (i < n) {
                    if (i >= items.size) break
                    val ex = items[i] as IExpandable<*>
                    if (ex.isExpanded) {
                        adapter.collapse(i)
                    }
                    i += 1
                }
                // The tapped title's position is looked up again because collapsing earlier groups
                // shifted it, and the header count is added back.
                adapter.expand(items.indexOf(entity) + adapter.headerLayoutCount)
            } else {

                val data = adapter.data
                // Clears every sub-reason, then marks only those in an expanded group whose id
                // equals the tapped view's tag, and redraws the whole list so the rows match what
                // submit will read.
                data.filterIsInstance<IExpandable<CleanCancelReserveContentBean>>().forEach {
                    val subItems = it.subItems as MutableList<CleanCancelReserveContentBean>
                    subItems.forEach { contentBean ->
                        contentBean.selected = false
                        if (it.isExpanded && contentBean.id == view.tag) {
                            contentBean.selected = true
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }

        }

    }
}
