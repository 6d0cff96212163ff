/*
 * Builds and drives the work-type filter in the near-parking list drawer. A list of work types
 * fills a tag flow layout, saved filter keys are mapped back to tag positions, and tag changes
 * become a key array that triggers a list refresh. The order of workTypes is shared state: tag
 * positions index into it both when restoring a selection and when reading one back. For that
 * reason initWorkFilterAdapter has to run before the other two functions.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_near_parking_list.*

/**
 * 初始化工作类型筛选标签
 */
fun NearParkingListActivity.initWorkFilterAdapter() {
    // Cleared first so that repeated calls rebuild the list rather than append duplicate tags.
    workTypes.clear()

    // Supplier users get only the cleaning tag, and everyone else gets the full list below. The
    // order of adds fixes each tag's position, which the selection code relies on.
    if (AppPreferences2.configCleanSupplierUser) { //供应商用户
        workTypes.add(WorkTypeEnum.CLEAN)
    } else {
        workTypes.add(WorkTypeEnum.SEND_CHARGE)
        workTypes.add(WorkTypeEnum.TAKE_CHARGE)
        workTypes.add(WorkTypeEnum.OIL)
        workTypes.add(WorkTypeEnum.FUN_TRANSFER)
        workTypes.add(WorkTypeEnum.ASSIGN_TRANSFER)
        workTypes.add(WorkTypeEnum.RESERVE_REMIND_TRANSFER)
        workTypes.add(WorkTypeEnum.OVER_STOP_TRANSFER)
        workTypes.add(WorkTypeEnum.NO_ORDER_TRANSFER)
        workTypes.add(WorkTypeEnum.SCHEDULE_TRANSFER)
        workTypes.add(WorkTypeEnum.CHECK)
        workTypes.add(WorkTypeEnum.CHECK_CANCEL_TIMES)
        workTypes.add(WorkTypeEnum.CLEAN)
        workTypes.add(WorkTypeEnum.BATTERY_CHARGE)
        workTypes.add(WorkTypeEnum.MACHINE_CHECK)
        workTypes.add(WorkTypeEnum.MACHINE_FIX)
        workTypes.add(WorkTypeEnum.DISINFECTION)
    }

    fl_work_type.adapter = object : TagAdapter<WorkTypeEnum>(workTypes) {
        override fun getView(parent: FlowLayout, position: Int, tag: WorkTypeEnum): View {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_item_work_filter_near_parking,
                parent,
                false
            )
            // The view is cast to TextView, labelled and sized only when the tag has a label. An
            // empty label leaves the inflated view untouched.
            if (tag.typeValue.isNotEmpty()) {
                (view as TextView).text = tag.typeValue
                when (tag) {
                    WorkTypeEnum.NO_ORDER_TRANSFER -> {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
                    WorkTypeEnum.CHECK_CANCEL_TIMES -> {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                    }
                    else -> {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                }
            }
            return view
        }
    }
}

fun NearParkingListActivity.initWorkFilterData() {
    // With no saved filter, every tag is shown unselected.
    if (workTypeBeans == null) {
        fl_work_type.adapter.setSelectedList(*IntArray(0))
    } else {
        workTypeBeans?.let { filterKeys ->
            selectedPositions.clear()
            selectedKeys.clear()
            selectedKeys.addAll(filterKeys.toMutableSet())

            // Walks workTypes in order so that each matching key yields its tag index. For
            // example, with the non-supplier list, keys of OIL and CLEAN give positions 2 and 11.
            // A key with no matching tag stays in selectedKeys but selects nothing.
            var index = 0
            workTypes.forEach {
                if (filterKeys.contains(it.typeKey)) {
                    selectedPositions.add(index)
                }
                index++
            }

            fl_work_type.adapter.setSelectedList(selectedPositions)
        }
    }
}

/**
 * 初始化筛选事件监听
 */
fun NearParkingListActivity.initWorkFilterListener() {
    fl_work_type.setOnSelectListener { selectPosSet ->
        selectedKeys.clear()
        // Reads the layout's current selection rather than the callback argument, then maps each
        // position back to its key through workTypes.
        for (index in fl_work_type.selectedList) {
            selectedKeys.add(workTypes[index].typeKey)
        }
        // Every tag change refreshes the list at once, which is why the confirm button below only
        // closes the drawer.
        workTypeBeans = selectedKeys.toMutableList().toTypedArray()
        refreshFilterAndList()
    }

    //关闭抽屉
    iv_close.clickWithTrigger {
        drawer_layout.closeDrawer(Gravity.END)
    }

    //重置
    tv_reset.clickWithTrigger {
        selectedPositions.clear()
        selectedKeys.clear()
        fl_work_type.adapter.setSelectedList(*IntArray(0))
        // Reset stores an empty array rather than null, so a later initWorkFilterData takes the
        // non-null branch and selects nothing.
        workTypeBeans = selectedKeys.toMutableList().toTypedArray()
        refreshFilterAndList()
    }

    //确认
    btn_sure.clickWithTrigger {
        drawer_layout.closeDrawer(Gravity.END)
    }

}
