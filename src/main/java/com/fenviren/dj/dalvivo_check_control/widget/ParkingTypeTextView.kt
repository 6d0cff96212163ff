/*
 * Text view that turns a parking-spot type, given either as a numeric code or as a full Chinese
 * label, into a short centred label with a matching background drawable.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.fenviren.dj.dalvivo_check_control.R

class ParkingTypeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTypeText(type: String){
        gravity = Gravity.CENTER
        // Codes 0, 1 and 2 map to the same output as their full labels; any string that matches no
        // branch falls to the rescue style.
        when(type){
            "0","实体网点" -> {//实体网点
                text = "实体"
                setBackgroundResource(R.drawable.shape_parking_entity_bg)
            }
            "1","虚拟网点" -> {//虚拟网点
                text = "虚拟"
                setBackgroundResource(R.drawable.shape_parking_virtual_bg)
            }
            "2","运维网点" -> {//运维网点
                text = "运维"
                setBackgroundResource(R.drawable.shape_parking_repair_bg)
            }
            "送车上门" -> {//送车上门
                text = "定位"
                setBackgroundResource(R.drawable.shape_parking_entity_bg)
            }
            else -> {//救援
                text = "救援"
                setBackgroundResource(R.drawable.shape_parking_rescue_bg)
            }
        }
    }
}
