/*
 * Row view built from the view_user_info_item layout, with setters for a corner badge, a
 * description, a value with a tag icon, and a divider line. Every setter finds its child through
 * findViewByIdCached, which keeps found views in a map keyed by id. The map is created on the
 * first lookup. Styling chosen by setDescValue stays on the value text across later calls.
 */
package com.dalvivo.center.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.util.FontManager
import com.dalvivo.base.widget.TypefaceTextView
import com.dalvivo.center.R
import java.util.HashMap

class UserItemInfoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Null until the first lookup, then holds only ids whose view was found.
     */
    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context) : this(context, null)

    init {
        init()
    }

    private fun init() {
        // Inflating with no parent drops the layout_ attributes of the layout's root, and addView
        // gives it this FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_user_info_item, null)
        addView(view)
    }

    fun setCorNerShow(value: String?) {
        // The badge hides for null or "0"; any other string, even an empty one, is shown.
        if (value != null && value != "0") {
            (findViewByIdCached(R.id.tv_corner) as AppCompatTextView).visibility = View.VISIBLE
            (findViewByIdCached(R.id.tv_corner) as AppCompatTextView).text = value
        } else {
            (findViewByIdCached(R.id.tv_corner) as AppCompatTextView).visibility = View.GONE
        }
    }

    fun setViewDesc(@StringRes resId: Int) {
        (findViewByIdCached(R.id.tv_desc) as TypefaceTextView).setText(resId)
    }

    fun setViewDescColor(@ColorRes resId: Int) {
        (findViewByIdCached(R.id.tv_desc) as TypefaceTextView).setTextColor(ContextCompat.getColor(context, resId))
    }

    /**
     * 设置明细项的数字或者文字
     * @param value 设置的文字
     * @param hideTag 是否隐藏描述图标
     */
    fun setDescValue(value :String?,hideTag: Boolean? = null) {
        val contactPhone = context.getString(R.string.center_customer_phone)
        // When the value equals the customer phone string, the phone number is shown with a
        // suffix, and only the number gets the c14DB4D color.
        if (contactPhone == value) {
            val textTip = "$contactPhone 接通后按8"
            (findViewByIdCached(R.id.tv_desc_value) as TypefaceTextView).setSpecifiedTextColor(
                textTip,
                contactPhone,
                ContextCompat.getColor(context, R.color.c14DB4D)
            )
        } else {
            (findViewByIdCached(R.id.tv_desc_value) as TypefaceTextView).text = value ?: ""
        }

        (findViewByIdCached(R.id.iv_image_tag) as AppCompatImageView).visibility =
            if (hideTag == true) View.GONE else View.VISIBLE
        // The typeface here and the color below are only set, never restored, so they remain when
        // later calls pass other values.
        if (value?.contains("¥") == true) {
            (findViewByIdCached(R.id.tv_desc_value) as TypefaceTextView).typeface = FontManager.MARKBLACK_ITALIC
        }

        if(value =="新"){
            (findViewByIdCached(R.id.tv_desc_value) as TypefaceTextView).setTextColor(ContextCompat.getColor(context, R.color.cFF3D00))
        }
    }

    fun hideDividerLine() {
        // Throws if the layout has no view_line.
        findViewByIdCached(R.id.view_line)!!.visibility = View.GONE
    }


    fun findViewByIdCached(int: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![int]
        if (view == null) {
            // Lookups that find nothing are not stored, so a missing id is searched again on each
            // call.
            view = this.findViewById(int)
            if (view != null) {
                viewCache!![int] = view
            }
        }
        return view
    }
}
