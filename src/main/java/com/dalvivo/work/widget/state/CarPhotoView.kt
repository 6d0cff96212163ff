/*
 * Car photo card showing a side illustration, a description and a taken photo, whose look is
 * switched by CarPhotoState objects. applyState maps an integer type to a state, lets it register
 * into a fresh StateContext, then has it style this container and the photo image. Child lookups
 * share a per-instance cache.
 */
package com.dalvivo.work.widget.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.work.R

class CarPhotoView : FrameLayout {

    private lateinit var ivCarSide: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    private fun setupViews() {
        setBackgroundResource(R.drawable.sel_car_pos_photo_outer_bg)
        addView(LayoutInflater.from(context).inflate(R.layout.view_car_photo, null))
        ivCarSide = findViewById(R.id.iv_car_side)
    }

    fun setCarDesc(descResId: Int) {
        findCachedView<AppCompatTextView>(R.id.tv_car_desc)!!.setText(descResId)
        // Main and vice side descriptions get their own illustrations; any other resource id falls
        // back to the behind-side image.
        when (descResId) {
            R.string.work_car_main_side -> {
                ivCarSide.setImageResource(com.dalvivo.base.R.drawable.img_car_main_side)
            }
            R.string.work_car_vice_side -> {
                ivCarSide.setImageResource(com.dalvivo.base.R.drawable.img_car_vice_side)
            }
            else -> {
                ivCarSide.setImageResource(com.dalvivo.base.R.drawable.img_car_behind_side)
            }
        }
    }

    fun applyState(type: Int, photoPath: String? = null) {
        // 根据类型选择展示状态
        val stateContext = StateContext().apply {
            // Types 0, 1 and 2 give idle, selected and rounded; any other value, such as 3 or -1,
            // gives selected-rounded.
            when (type) {
                0 -> IdleState().accept(this)
                1 -> SelectedState().accept(this)
                2 -> RoundedState().accept(this)
                else -> SelectedRoundedState().accept(this)
            }
        }
        stateContext.state?.apply {
            applyToView(this@CarPhotoView)
            val carPhotoImage = findCachedView<AppCompatImageView>(R.id.iv_car_photo)
            applyToImage(carPhotoImage!!, photoPath)
        }
    }

    private val viewCache = HashMap<Int, View?>()

    /**
     * getOrPut treats a stored null as missing, so an id with no matching child is searched again
     * on every call.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById(id) } as T?
    }

    companion object

}
