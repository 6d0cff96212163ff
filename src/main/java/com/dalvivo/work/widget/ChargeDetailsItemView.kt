/*
 * A FrameLayout that inflates a description and value row once, in its constructor. setDetail
 * shows an empty description for null, and a null value as 0.0 rounded to two decimals.
 */
package com.dalvivo.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.work.R

class ChargeDetailsItemView : FrameLayout{
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        inflateLayout()
    }

    private fun inflateLayout(){
        // The null root means the layout's root params are not applied.
        addView(LayoutInflater.from(context).inflate(R.layout.view_charge_details_item,null))
    }

    fun setDetail(desc:String?,value:Double?) {
        findViewById<AppCompatTextView>(R.id.tv_desc).text = desc ?: ""
        // A trailing space is added after the rounded number.
        findViewById<AppCompatTextView>(R.id.tv_desc_value).text = "${(value ?: 0.0).roundToTwoDecimals()} "
    }
}
