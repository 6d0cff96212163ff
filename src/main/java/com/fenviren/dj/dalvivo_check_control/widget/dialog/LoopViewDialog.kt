/*
 * Shows a bottom-sheet wheel picker for a charging value and reports the choice through
 * selectedData. setChargeValue picks a string array based on the charging type, loads it into the
 * LoopView and scrolls to the entry equal to the current value. The confirm button reads the
 * wheel's selected index and passes the stored type code and that item to the callback.
 * setChargeValue must run before confirming, or nothing is reported.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingTypeEnum
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.widget.loopview.LoopView

class LoopViewDialog(context: Context, val selectedData: (Int, String) -> Unit) :
    BaseBottomSheetDialog(context, 0) {

    /**
     * Filled only by setChargeValue. While it is empty, the confirm button just dismisses and
     * selectedData is never invoked.
     */
    private var items: Array<String> = arrayOf()
    /**
     * Int code sent as the first callback argument. It stays the time type until setChargeValue
     * replaces it.
     */
    private var chargingType = ChargingTypeEnum.CHARGING_TYPE_TIME.chargingType

    override fun getLayoutId(): Int = R.layout.dialog_loop_view

    override fun initListeners() {
        findViewById<Button>(R.id.btn_exit).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            val loopView: LoopView = findViewById(R.id.loop_view)
            val selectedItem = loopView.selectedItem
            // The wheel index is used only when it falls inside the current items array.
            if (items.isNotEmpty() && selectedItem < items.size) {
                selectedData.invoke(chargingType, items[selectedItem])
            }
            dismiss()
        }
    }

    override fun initViews() {
    }

    /**
     * Every type other than CHARGING_TYPE_TIME loads charging_electricity. The wheel moves to the
     * first entry equal to chargeValue. With no match, its position is left unchanged.
     */
    fun setChargeValue(chargeValue: String, chargeType: ChargingTypeEnum) {
        chargingType = chargeType.chargingType
        if (chargeType == ChargingTypeEnum.CHARGING_TYPE_TIME) {
            items = context.resources.getStringArray(R.array.charging_time)
            findViewById<LoopView>(R.id.loop_view).setItems(items.asList())
            for (i in items.indices) {
                if (items[i] == chargeValue) {
                    findViewById<LoopView>(R.id.loop_view).setCurrentPosition(i)
                    break
                }
            }
        } else {
            items = context.resources.getStringArray(R.array.charging_electricity)
            findViewById<LoopView>(R.id.loop_view).setItems(items.asList())
            for (i in items.indices) {
                if (items[i] == chargeValue) {
                    findViewById<LoopView>(R.id.loop_view).setCurrentPosition(i)
                    break
                }
            }
        }

    }
}
