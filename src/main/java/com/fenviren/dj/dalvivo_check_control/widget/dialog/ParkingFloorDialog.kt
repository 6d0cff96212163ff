/*
 * Collects where a car was parked (floor, area and space number) in a bottom sheet and hands the
 * result to `selectedType` as JSON. `bind` clears earlier choices and rebuilds the radio options
 * from a `ParkingFloorBean`. Listeners on those options write the chosen floor and area into
 * fields. The finish button checks them against the bean's `floor`, `region` and `carSpace` flags
 * before serializing. Call `bind` before the finish button is used, because with no bean bound the
 * button only dismisses.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.buttonText
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

class ParkingFloorDialog(context: Context, val selectedType: (selectedId: String) -> Unit) : BaseBottomSheetDialog(context, 0) {

    override fun initContentView() {

    }

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_parking_floor
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.ll_close).clickWithTrigger {
            this@ParkingFloorDialog.dismiss()
        }

        findViewById<Button>(R.id.btn_finish_work).clickWithTrigger {
            // With no bean bound there is nothing to validate against, so the callback is skipped
            // and the dialog just closes.
            if(parkingFloorBean == null) {
                this@ParkingFloorDialog.dismiss()
                return@clickWithTrigger
            }

            // The checks run in order (floor, area, number) and show only the first missing item.
            // The dialog stays open, so the user can correct it and press again.
            if (parkingFloorBean!!.floor == true && parkingFloor == null) {
                context.showToast("请选择停放楼层")

            }else if (parkingFloorBean!!.region == true && parkingArea == null) {
                context.showToast("请选择停放区域")
            } else if (parkingFloorBean!!.carSpace == true && readParkingNum().isEmpty()) {
                context.showToast("请输入停车号")
            } else {
                // Values whose flag is not true can still be null (floor, area) or "" (number) and
                // are serialized as they are.
                val json = JsonUtils.toJson(CarParkingFloorBean(parkingFloor, parkingArea, readParkingNum()))
                selectedType(json)
                this@ParkingFloorDialog.dismiss()
            }


        }
    }

    /**
     * Set only by the checked-change listeners; null means nothing has been picked since the last
     * `bind`.
     */
    private var parkingFloor: String? = null
    private var parkingArea: String? = null
    private var parkingFloorBean: ParkingFloorBean? = null
    /**
     * Clearing the fields and the input first stops a choice made for an earlier bean from passing
     * validation for this one.
     */
    fun bind(parkingFloorBean: ParkingFloorBean) {
        parkingFloor = null
        parkingArea = null
        findViewById<EditText>(R.id.et_parking_num).setText("")
        this.parkingFloorBean = parkingFloorBean
        buildOptions(parkingFloorBean)
    }

    private fun buildOptions(parkingFloorBean: ParkingFloorBean) {
        findViewById<RadioGroup>(R.id.rg_floor).removeAllViews()
        findViewById<RadioGroup>(R.id.rg_area).removeAllViews()

        // The same weighted params are set on every button, so each option in a row takes an equal
        // share of the width.
        val p = RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        p.setMargins(0, 0, 0, 0)
        p.weight = 1f
        // Items with `upDetailType` "1" become floor options and items with "2" become area
        // options. Any other value is ignored, and a null list yields no options. A null `name`
        // shows as "".
        parkingFloorBean.undergroundParkingVoList?.let { list ->
            list.filter { it.upDetailType == "1" }.forEach { item ->

                val rb = RadioButton(context)
                rb.layoutParams = p
                rb.text = item.name ?: ""
                rb.tag = item.name ?: ""
                rb.textSize = 16f
                // The transparent drawable hides the radio circle, so only the selector background
                // and text colour show the checked state.
                rb.setButtonDrawable(android.R.color.transparent)
                rb.gravity = Gravity.CENTER
                rb.setPadding(0, 0, 0, 0)
                rb.setTextColor(rb.resources.getColorStateList(R.color.sel_up_down_rb_text))
                rb.background = rb.resources.getDrawable(R.drawable.sel_car_up_down_item_bg)

                findViewById<RadioGroup>(R.id.rg_floor).addView(rb)

                // Only checking records a value, and unchecking never clears it. Because the
                // `RadioGroup` keeps a single option checked, the field holds the last option
                // picked.
                rb.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        parkingFloor = buttonView.buttonText()
                    }
                }

            }
        }


        // The area row and its label show only when `region` is exactly true, and null counts as
        // false. The floor group's visibility is never changed here.
        findViewById<RadioGroup>(R.id.rg_area).visibility = if (parkingFloorBean.region == true) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_area).visibility = if (parkingFloorBean.region == true) View.VISIBLE else View.GONE
        parkingFloorBean.undergroundParkingVoList?.let { list ->
            list.filter { it.upDetailType == "2" }.forEach { item ->

                val rb = RadioButton(context)
                rb.layoutParams = p
                rb.text = item.name ?: ""
                rb.tag = item.name ?: ""
                rb.textSize = 16f
                rb.setButtonDrawable(android.R.color.transparent)
                rb.gravity = Gravity.CENTER
                rb.setPadding(0, 0, 0, 0)
                rb.setTextColor(rb.resources.getColorStateList(R.color.sel_up_down_rb_text))
                rb.background = rb.resources.getDrawable(R.drawable.sel_car_up_down_item_bg)

                findViewById<RadioGroup>(R.id.rg_area).addView(rb)

                rb.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        parkingArea = buttonView.buttonText()
                    }
                }

            }
        }

        // The number input is shown under the same `carSpace` condition that makes it required on
        // finish.
        findViewById<ConstraintLayout>(R.id.cl_parking_num).visibility = if (parkingFloorBean.carSpace == true) View.VISIBLE else View.GONE

    }

    /**
     * Returns the input's current text, which the finish button tests with `isEmpty()`.
     */
    private fun readParkingNum():String {
        return findViewById<EditText>(R.id.et_parking_num).textOf()
    }
}
