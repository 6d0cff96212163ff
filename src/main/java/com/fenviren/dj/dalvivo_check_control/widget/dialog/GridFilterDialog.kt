/*
 * Bottom-sheet filter where the user types an outlet name, picks at most one of two outlet types
 * and confirms to send the type code and search text to selectedType. The two type views act as a
 * one-of-two choice through their selected state. initView tags them with the codes that the
 * confirm handler reports and applyFilter matches against. The clear button's visibility follows
 * the text through the watcher.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

/**
 * 网点筛选面板
 *
 * - 网点名称：EditText，有内容时显示清空按钮
 * - 网点类型：取车网点、还车网点
 * - 底部按钮：取消、确认
 */
class GridFilterDialog(
    context: Context,
    val selectedType: (gridType: String, searchKey: String) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    override fun getLayoutId(): Int = R.layout.dialog_grid_filter

    override fun initListeners() {
        findViewById<EditText>(R.id.et_grid_name).addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // This also runs when applyFilter calls setText, so restored text shows the clear
                // button.
                findViewById<FrameLayout>(R.id.fl_clear).visibility = if (getSearchText.isEmpty()) View.GONE else View.VISIBLE
            }
        })

        findViewById<FrameLayout>(R.id.fl_clear).clickWithTrigger { findViewById<EditText>(R.id.et_grid_name).setText("") }

        // Tapping a type that is already selected keeps it selected; switching happens only by
        // tapping the other view.
        findViewById<TextView>(R.id.tv_take_car_grid).clickWithTrigger {
            if (findViewById<TextView>(R.id.tv_return_car_grid).isSelected){
                findViewById<TextView>(R.id.tv_return_car_grid).isSelected =false
            }
            it.isSelected = true
        }
        findViewById<TextView>(R.id.tv_return_car_grid).clickWithTrigger {
            if (findViewById<TextView>(R.id.tv_take_car_grid).isSelected){
                findViewById<TextView>(R.id.tv_take_car_grid).isSelected =false
            }
            it.isSelected = true
        }

        findViewById<Button>(R.id.btn_cancel).clickWithTrigger { dismiss() }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            // Result: tag 0 for pickup, 1 for return, or an empty type when neither was tapped;
            // the search text is passed in every case.
            val result =if (findViewById<TextView>(R.id.tv_take_car_grid).isSelected){
                Pair(findViewById<TextView>(R.id.tv_take_car_grid).tag.toString(),getSearchText)
            }else if (findViewById<TextView>(R.id.tv_return_car_grid).isSelected){
                Pair(findViewById<TextView>(R.id.tv_return_car_grid).tag.toString(),getSearchText)
            }else{
                Pair("",getSearchText)
            }
            selectedType.invoke(result.first, result.second)
            dismiss()
        }
    }
    override fun initView() {
        // These tags are the type codes reported on confirm and compared in applyFilter.
        findViewById<TextView>(R.id.tv_take_car_grid).tag = "0"
        findViewById<TextView>(R.id.tv_return_car_grid).tag ="1"
    }
    /** 当前输入框里的搜索关键字 */
    private val getSearchText: String
        get() = findViewById<EditText>(R.id.et_grid_name).getTextString()

    /** 回显已选的网点类型和搜索关键字 */
    fun applyFilter(gridType: String, searchKey: String) {
        findViewById<EditText>(R.id.et_grid_name).setText(searchKey)
        findViewById<EditText>(R.id.et_grid_name).setSelection(findViewById<EditText>(R.id.et_grid_name).length())
        // Only the return code 1 selects the return view; any other value, including the empty
        // type from a confirm with nothing picked, reopens with pickup selected.
        if (gridType == findViewById<TextView>(R.id.tv_return_car_grid).tag.toString()){
            findViewById<TextView>(R.id.tv_take_car_grid).isSelected =false
            findViewById<TextView>(R.id.tv_return_car_grid).isSelected =true
        }else{
            findViewById<TextView>(R.id.tv_take_car_grid).isSelected =true
            findViewById<TextView>(R.id.tv_return_car_grid).isSelected =false
        }
    }


}
