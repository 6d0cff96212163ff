/*
 * Bottom sheet for filtering work by type, with a tag flow of nine WorkTypeEnum entries beside a
 * switch. Picking a tag turns the switch on. Turning the switch off clears all tag selections, and
 * reset clears the tags but forces the switch on. On confirm, the chosen tag positions are mapped
 * to type keys and sent to onConfirm together with the switch state.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.SwitchView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.cartask_dialog_work_filter.*

class WorkFilterDialog(context: Context) : BaseBottomSheetDialog(context, 0) {

    private val workTypes = mutableListOf<WorkTypeEnum>()
    // Rebuilt from the tag flow's selection on each confirm; as a set it drops duplicate keys.
    private val selectedKeys = hashSetOf<String>()
    private val selectedPositions = hashSetOf<Int>()

    lateinit var onConfirm: (Pair<Array<String>, Boolean>) -> Unit

    override fun getLayoutId(): Int = R.layout.cartask_dialog_work_filter

    override fun initData() {
        setupWorkTypes()
    }

    override fun initListeners() {
        switch_view.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: View) {
                if (!switch_view.isOpened()) {
                    switch_view.setOpened(true)
                }
            }

            override fun toggleToOff(view: View) {
                if (switch_view.isOpened()) {
                    // Turning the switch off also drops every picked tag, so off always means no
                    // type is chosen.
                    switch_view.setOpened(false)
                    selectedPositions.clear()
                    selectedKeys.clear()
                    // Calling setSelectedList with no arguments empties the checked tags.
                    fl_work_type.adapter.setSelectedList()
                }
            }
        })

        tv_reset.clickWithTrigger {
            selectedPositions.clear()
            selectedKeys.clear()
            if (!switch_view.isOpened()) {
                switch_view.setOpened(true)
            }
            fl_work_type.adapter.setSelectedList()
        }

        btn_sure.clickWithTrigger {
            selectedKeys.clear()
            val selList = fl_work_type.selectedList
            // Positions index into workTypes, so positions {0, 2} give the keys of SEND_CHARGE and
            // OIL.
            selList.forEach { i ->
                selectedKeys.add(workTypes[i].typeKey)
            }
            // Sends the keys with the switch flag, so an empty array paired with false means the
            // filter was switched off.
            onConfirm.invoke(selectedKeys.toTypedArray<String>() to switch_view.isOpened())
            dismiss()
        }
    }

    private fun setupWorkTypes() {
        workTypes.clear()
        workTypes.add(WorkTypeEnum.SEND_CHARGE)
        workTypes.add(WorkTypeEnum.TAKE_CHARGE)
        workTypes.add(WorkTypeEnum.OIL)
        workTypes.add(WorkTypeEnum.FUN_TRANSFER)
        workTypes.add(WorkTypeEnum.ASSIGN_TRANSFER)
        workTypes.add(WorkTypeEnum.OVER_STOP_TRANSFER)
        workTypes.add(WorkTypeEnum.CLEAN)
        workTypes.add(WorkTypeEnum.BATTERY_CHARGE)
        workTypes.add(WorkTypeEnum.RESCUE)
        // Adapter positions follow the order of workTypes, and confirm relies on that order to map
        // positions back to keys.
        fl_work_type.adapter = WorkFilterTagAdapter(workTypes, workTypes)
        // Any change to the tag selection reopens the switch.
        fl_work_type.setOnSelectListener(TagFlowLayout.OnSelectListener { selectPosSet ->
            if (!switch_view.isOpened()) {
                switch_view.setOpened(true)
            }
        })
    }
}
