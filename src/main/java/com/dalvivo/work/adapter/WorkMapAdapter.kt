/*
 * Reuses the shared grab-task row binding for the map list and relabels the done button with the
 * grab text.
 */
package com.dalvivo.work.adapter

import android.widget.Button

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean

class WorkMapAdapter(dataList: MutableList<WorkBean.WorkInfoList>?) :
        BaseGrabAdapter(dataList) {

    override fun bindWorkInfo(helper: BaseViewHolder, data: WorkBean.WorkInfoList) {
        // super runs first, so the grab label replaces any text the base binding set on btn_done.
        super.bindWorkInfo(helper, data)
        val btnGrab = helper.getView<Button>(R.id.btn_done)
        btnGrab.setText(R.string.work_grab)
    }

}
