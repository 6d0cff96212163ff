/*
 * Draws the notes list as a vertical timeline. Each row shows the creation time and "name: notes",
 * and its position in the adapter's data decides the timeline decorations: the first row gets a
 * selected circle and a top spacer, and the last row drops the connecting line.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.CarNoteBean

//备注
class CarNoteAdapter(context: Context, dataList: MutableList<CarNoteBean.NoteInfo>?) : BaseQuickAdapter<CarNoteBean.NoteInfo, BaseViewHolder>(R.layout.adapter_item_note,dataList) {


    override fun convert(helper: BaseViewHolder, item: CarNoteBean.NoteInfo) {
        val viewBlank = helper.getView<View>(R.id.view_blank)
        val viewSmallCircle = helper.getView<TextView>(R.id.view_small_circle)
        val viewVirtual = helper.getView<View>(R.id.view_virtual)
        // The decorations are reset before the position checks because reused rows may still carry
        // the first- or last-row state.
        viewSmallCircle.isSelected = false
        viewBlank.visibility = View.GONE
        viewVirtual.visibility = View.VISIBLE
        if (helper.layoutPosition == 0) {
            viewSmallCircle.isSelected = true
            viewBlank.visibility = View.VISIBLE
        }
        // The last row is the one where position + 1 equals data.size, e.g. position 2 of 3 items;
        // a single-item list matches both checks.
        if (helper.layoutPosition + 1 == data.size) {
            viewVirtual.visibility = View.GONE
        }
        helper.setText(R.id.tv_time,item.createTimeDesc)
                .setText(R.id.tv_desc,item.createUserName+": "+item.notes)
    }
}
