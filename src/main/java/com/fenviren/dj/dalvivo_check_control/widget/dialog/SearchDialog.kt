/*
 * Full-screen search dialog: submitting a key from the search field records it in the history kept
 * by the base dialog, forwards it to onSearchKeySelected and closes. The history tag layout is
 * bound through the base dialog's helpers.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getStatusBarHeight
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.widget.SearchEditText
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseSearchDialog
import com.zhy.view.flowlayout.TagFlowLayout

/**
 *@description: 搜索弹窗
 */
class SearchDialog(context: Context, private val onSearchKeySelected: (key: String) -> Unit) :
    BaseSearchDialog(context, onSearchKeySelected) {

    /**
     * setupWindow must run first because the other two look up views in the layout it sets.
     */
    init {
        setupWindow()
        initHistory()
        initListeners()
    }

    private fun initHistory() {
        val tagFlowLayout = findViewById<TagFlowLayout>(R.id.fl_history)
        bindHistoryAdapter(tagFlowLayout)
        bindTagClickListener(tagFlowLayout)
    }

    private fun initListeners() {
        clickWithTrigger(findViewById<ImageView>(R.id.iv_back)) {
            dismiss()
        }
        findViewById<SearchEditText>(R.id.et_content).setSearchListener {
            logInfo("搜索内容==" + it)
            addSearchKey(it)
            onSearchKeySelected.invoke(it)
            dismiss()
        }
    }

    private fun setupWindow() {
        val layout = layoutInflater.inflate(R.layout.dialog_search, null)
        // Back dismisses the dialog, but touches outside it do not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(layout, ViewGroup.LayoutParams(-1, -1))
        // -1 is MATCH_PARENT, so the window fills the screen width and height, shifted down by the
        // status bar height; the edited attributes are then re-applied through
        // onWindowAttributesChanged.
        window?.apply {
            attributes.x = 0
            attributes.y = this@SearchDialog.context.getStatusBarHeight()
            attributes.width = -1
            attributes.height = -1
            this@SearchDialog.onWindowAttributesChanged(attributes)
        }
    }

}
