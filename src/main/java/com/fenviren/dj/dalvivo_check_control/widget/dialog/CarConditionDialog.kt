/*
 * Bottom-sheet form that collects a cleanliness rating and an exterior rating, each "1" to "3",
 * and optional business types, then hands them to `callback` on confirm. The radio-group and
 * checkbox listeners write into the dialog's fields, and the confirm button validates those fields
 * before invoking the callback and dismissing. `show()` wipes all selections and sets
 * `businessTypesShown` to false. So `setBusinessTypes` must run after each `show()` for the
 * business-type section to be required.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.BusinessTypeBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

/**
 * 车况检查弹窗
 */
class CarConditionDialog(
    context: Context,
    val callback: (String, String, List<Int>) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    /**
     * Null until a radio button in rg_cleanliness is checked. It holds the rating as a string.
     */
    private var cleanliness: String? = null
    private var exterior: String? = null
    /**
     * Each entry is the Int value taken from a checked checkbox's tag. The order is the order the
     * boxes were checked.
     */
    private val selectedBusinessTypes = mutableListOf<Int>()
    /**
     * True only when `setBusinessTypes` got a non-empty list. Confirm then demands at least one
     * checked type.
     */
    private var businessTypesShown = false

    override fun getLayoutId(): Int = R.layout.dialog_car_condition

    override fun initListener() {
        // The else branch also catches the -1 id that `clearCheck()` in `show()` reports, so a
        // reset puts the field back to null.
        findViewById<RadioGroup>(R.id.rg_cleanliness)!!.setOnCheckedChangeListener { _, checkedId ->
            cleanliness = when (checkedId) {
                R.id.rb_cleanliness_3 -> "3"
                R.id.rb_cleanliness_2 -> "2"
                R.id.rb_cleanliness_1 -> "1"
                else -> null
            }
        }

        findViewById<RadioGroup>(R.id.rg_exterior)!!.setOnCheckedChangeListener { _, checkedId ->
            exterior = when (checkedId) {
                R.id.rb_exterior_3 -> "3"
                R.id.rb_exterior_2 -> "2"
                R.id.rb_exterior_1 -> "1"
                else -> null
            }
        }

        // The checks run in a fixed order and stop at the first failure. For example, with
        // cleanliness picked but exterior not, only the exterior toast appears and the dialog
        // stays open.
        clickWithTrigger(findViewById<Button>(R.id.btn_sure)!!) {
            if (cleanliness == null) {
                showToast(context, "请选择车干净情况")
                return@clickWithTrigger
            }
            if (exterior == null) {
                showToast(context, "请选择车外观情况")
                return@clickWithTrigger
            }
            if (businessTypesShown && selectedBusinessTypes.isEmpty()) {
                showToast(context, "请选择上架业务类型")
                return@clickWithTrigger
            }
            // The callback receives the dialog's own mutable list, and the next `show()` clears
            // it.
            callback(cleanliness!!, exterior!!, selectedBusinessTypes)
            dismiss()
        }
    }

    /**
     * The reset runs after `super.show()`, so the radio groups are looked up once the layout is in
     * place.
     */
    override fun show() {
        super.show()
        cleanliness = null
        exterior = null
        selectedBusinessTypes.clear()
        businessTypesShown = false
        findViewById<RadioGroup>(R.id.rg_cleanliness)!!.clearCheck()
        findViewById<RadioGroup>(R.id.rg_exterior)!!.clearCheck()
    }

    /**
     * A null or empty list hides the label and the container and removes old rows. A non-empty
     * list rebuilds every row from scratch.
     */
    fun setBusinessTypes(types: List<BusinessTypeBean>?) {
        businessTypesShown = !types.isNullOrEmpty()
        val container = findViewById<LinearLayout>(R.id.ll_business_type)!!

        if (!types.isNullOrEmpty()) {
            container.removeAllViews()
            findViewById<TextView>(R.id.tv_business_type)!!.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
            types.forEach { addBusinessTypeView(it) }
        } else {
            findViewById<TextView>(R.id.tv_business_type)!!.visibility = View.GONE
            container.visibility = View.GONE
            container.removeAllViews()
        }
    }

    /**
     * Inflates one checkbox row per item and appends it to ll_business_type. The item's value is
     * stored in the checkbox tag.
     */
    private fun addBusinessTypeView(item: BusinessTypeBean) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { weight = 1f }
        val view = View.inflate(context, R.layout.view_business_type, null).also {
            it.layoutParams = params
        }
        val container = findViewById<LinearLayout>(R.id.ll_business_type)!!
        container.addView(view)
        val checkBox = view.findViewById<CheckBox>(R.id.cb_business_type)
        checkBox.text = item.label
        checkBox.tag = item.value
        // `remove(value)` on a `MutableList<Int>` removes that element, not the item at index
        // `value`.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            val value = checkBox.tag as Int
            if (isChecked) {
                selectedBusinessTypes.add(value)
            } else if (selectedBusinessTypes.contains(value)) {
                selectedBusinessTypes.remove(value)
            }
        }
    }

    /**
     * This dialog holds nothing that needs releasing.
     */
    override fun onRelease() {
    }
}
