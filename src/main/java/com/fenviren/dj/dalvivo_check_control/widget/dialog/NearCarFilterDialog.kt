/*
 * Lets the user filter nearby cars by oil, electric or both, using two selectable text views that
 * always keep at least one option selected after a tap. Each view's tag is set in initViews and
 * holds the string reported through selectedType. Confirming with both selected reports an empty
 * string instead. selectEnergyType maps a stored value back onto the selection state by comparing
 * it with those same tags.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

class NearCarFilterDialog(
    context: Context,
    val selectedType: (String) -> Unit
) : BaseBottomSheetDialog(context, 0) {
    override fun getLayoutId(): Int = R.layout.dialog_near_car_filter
    override fun initListeners() {
        // Toggles this option, then turns it back on if the other option is off. For example, with
        // oil on and electric off, tapping oil leaves oil on.
        findViewById<AppCompatTextView>(R.id.cb_oil_car).clickWithTrigger { textView ->
            val oldIsSelected = textView.isSelected
            textView.isSelected = !oldIsSelected
            if (!findViewById<AppCompatTextView>(R.id.cb_electricity_car).isSelected) {
                textView.isSelected = true
            }
        }
        // Same as the oil handler with the two roles swapped.
        findViewById<AppCompatTextView>(R.id.cb_electricity_car).clickWithTrigger { textView ->
            val oldIsSelected = textView.isSelected
            textView.isSelected = !oldIsSelected
            if (!findViewById<AppCompatTextView>(R.id.cb_oil_car).isSelected) {
                textView.isSelected = true
            }
        }
        findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            val oilChecked = findViewById<AppCompatTextView>(R.id.cb_oil_car).isSelected
            val electricityChecked =
                findViewById<AppCompatTextView>(R.id.cb_electricity_car).isSelected
            // With neither option selected, no callback fires and the dialog only dismisses. That
            // state is possible only before any tap or selectEnergyType call.
            when {
                oilChecked && electricityChecked -> selectedType("")
                oilChecked -> selectedType(findViewById<AppCompatTextView>(R.id.cb_oil_car).tag.toString())
                electricityChecked -> selectedType(findViewById<AppCompatTextView>(R.id.cb_electricity_car).tag.toString())
            }
            dismiss()
        }

    }

    override fun initViews() {
        findViewById<AppCompatTextView>(R.id.cb_oil_car).tag = "2"
        findViewById<AppCompatTextView>(R.id.cb_electricity_car).tag = "1"
    }

    /**
     * An empty string selects both, matching what confirm reports for both. A value equal to
     * neither tag leaves the selection unchanged. The String is compared to the tag with equals,
     * so it matches only when the tag is an equal String.
     */
    fun selectEnergyType(energyType: String) {
        if (energyType.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.cb_electricity_car).isSelected = true
            findViewById<AppCompatTextView>(R.id.cb_oil_car).isSelected = true
        } else if (energyType == findViewById<AppCompatTextView>(R.id.cb_oil_car).tag) {
            findViewById<AppCompatTextView>(R.id.cb_oil_car).isSelected = true
            findViewById<AppCompatTextView>(R.id.cb_electricity_car).isSelected = false
        } else if (energyType == findViewById<AppCompatTextView>(R.id.cb_electricity_car).tag) {
            findViewById<AppCompatTextView>(R.id.cb_oil_car).isSelected = false
            findViewById<AppCompatTextView>(R.id.cb_electricity_car).isSelected = true
        }
    }
}
