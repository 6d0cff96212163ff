/*
 * Extension functions that build and run the work-type filter drawer of CollectListActivity.
 * initWorkFilterAdapter fills the shared workTypes list and binds it to fl_work_type, so it must
 * run before the other two, which read tag positions from that list and that adapter. Each
 * selection change is copied into collectedIds and parkingIds, and then refreshFilterState is
 * called.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.collect.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.view.GravityCompat

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_collect_list.*

fun CollectListActivity.initWorkFilterAdapter() {
    // The list is cleared first so repeated calls don't append duplicates; the order below sets
    // the tag positions used by selectedList and collectedPositions.
    workTypes.clear()
    // Clean-supplier users see only the CLEAN tag; all other users get the full list.
    if (AppPreferences2.configCleanSupplierUser) {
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
        // TAKE_CLEAN is added only while the MainActivity switch is on, which shifts the position
        // of every later type by one.
        if (MainActivity.cleanSendAndPickSwitch) workTypes.add(WorkTypeEnum.TAKE_CLEAN)
        workTypes.add(WorkTypeEnum.BATTERY_CHARGE)
        workTypes.add(WorkTypeEnum.MACHINE_CHECK)
        workTypes.add(WorkTypeEnum.MACHINE_FIX)
        workTypes.add(WorkTypeEnum.DISINFECTION)
    }
    fl_work_type.adapter = object : TagAdapter<WorkTypeEnum>(workTypes) {
        override fun getView(parent: FlowLayout, position: Int, t: WorkTypeEnum): View {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_work_filter_near_parking, parent, false)
            // A type with an empty typeValue returns the inflated view unchanged, with no text or
            // size set.
            if (t.typeValue.isNotEmpty()) {
                (view as TextView).apply {
                    text = t.typeValue
                    // NO_ORDER_TRANSFER gets 12sp and CHECK_CANCEL_TIMES gets 9sp; every other
                    // label gets 15sp.
                    when (t) {
                        WorkTypeEnum.NO_ORDER_TRANSFER -> {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        }
                        WorkTypeEnum.CHECK_CANCEL_TIMES -> {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                        }
                        else -> {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        }
                    }
                }
            }
            return view
        }
    }
}

fun CollectListActivity.initWorkFilterData() {
    // With no saved filter, every tag selection is cleared.
    if (parkingIds == null) {
        fl_work_type.adapter.setSelectedList()
    } else {
        parkingIds.let { tasks ->
            if (tasks != null) {
                collectedPositions.clear()
                collectedIds.clear()
                collectedIds += tasks
                // Saved type keys are mapped back to tag indices; for example, keys matching
                // workTypes entries 0 and 3 give collectedPositions [0, 3]. Keys not found in
                // workTypes stay in collectedIds but select no tag.
                workTypes.forEachIndexed { index, workTypeEnum ->
                    if (tasks.contains(workTypeEnum.typeKey)) {
                        collectedPositions += index
                    }
                }
                fl_work_type.adapter.setSelectedList(collectedPositions)
            }
        }
    }
}


fun CollectListActivity.initWorkFilterListener() {
    // collectedIds is rebuilt from scratch on every change, in selectedList order.
    fl_work_type.setOnSelectListener {
        collectedIds.clear()
        for (position in fl_work_type.selectedList) {
            collectedIds += workTypes[position].typeKey
        }
        // parkingIds gets a new array, so later clears of collectedIds leave it unchanged.
        parkingIds = collectedIds.toMutableList().toTypedArray()
        refreshFilterState()
    }
    iv_close.clickWithTrigger { drawer_layout.closeDrawer(GravityCompat.END) }
    // Reset sets parkingIds to an empty array rather than null, then refreshes the filter state.
    tv_reset.clickWithTrigger {
        collectedPositions.clear()
        collectedIds.clear()
        fl_work_type.adapter.setSelectedList()
        parkingIds = collectedIds.toMutableList().toTypedArray()
        refreshFilterState()
    }
    // Confirm only closes the drawer; the filter state was already refreshed on each selection.
    btn_sure.clickWithTrigger {
        drawer_layout.closeDrawer(GravityCompat.END)
    }
}
