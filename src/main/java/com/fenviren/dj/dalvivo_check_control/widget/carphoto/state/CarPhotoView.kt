/*
 * Shows one car-side photo slot: a FrameLayout that inflates a layout holding a side illustration,
 * a description text and a photo image. setCarDesc sets the text and picks the matching
 * illustration. setPhotoState maps an int code to a state object and lets it register itself in a
 * fresh CarPhotoContext. It then reads the state back to set this view's selected flag and to
 * clear or load the photo.
 */
package com.fenviren.dj.dalvivo_check_control.widget.carphoto.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenviren.dj.dalvivo_check_control.R

class CarPhotoView : FrameLayout {
    private lateinit var ivCarSide: ImageView

    constructor(
        context: Context
    ) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    /**
     * Runs during either constructor, so ivCarSide is set before any public method can be called.
     */
    init {
        // 默认空状态
        EmptyPhotoState()
        initViews()
    }

    private fun initViews() {
        setBackgroundResource(R.drawable.sel_car_pos_photo_outer_bg)
        // 加载布局
        addView(LayoutInflater.from(context).inflate(R.layout.cartask_view_car_photo, null));
        // The lookup must follow addView, since this id exists only in the inflated layout.
        ivCarSide = findViewById(R.id.iv_car_side)
    }

    /**
     * 设置汽车描述
     * @param descResId 对应的描述资源id
     */
    fun setCarDesc (@StringRes descResId: Int) {
        // 获取文本控件设置对应的文本
        findViewById<AppCompatTextView>(R.id.tv_car_desc).setText(descResId)

        // 根据不同的描述 设置对应的显示
        when (descResId) {
            R.string.car_main_side -> {
                ivCarSide.setImageResource(R.drawable.img_car_main_side_ct)
            }

            R.string.car_vice_side -> {
                ivCarSide.setImageResource(R.drawable.img_car_vice_side_ct)
            }

            else -> {
                // Any resource other than the two side strings shows the rear illustration.
                ivCarSide.setImageResource(R.drawable.img_car_behind_side_ct)
            }
        }
    }

    /**
     * 设置不同控件状态展示
     * @param photoType 不同的状态 0：空状态 1：已选择状态 2：图片已加载状态 其他：已选择+有图片状态
     */
    fun setPhotoState(photoType: Int, photoUrl: String? = null) {
        // 实例化状态管理类
        val photoContext = CarPhotoContext()


        // 设置状态
        when (photoType) {
            // The codes are 0 for empty, 1 for selected without a photo and 2 for a photo without
            // selection; any other value, such as 3, means selected with a photo.
            EMPTY -> EmptyPhotoState().apply(photoContext)
            SELETED_EMPTY -> SelectedEmptyState().apply(photoContext)
            PHOTO_LOADED -> PhotoLoadedState().apply(photoContext)
            else -> SelectedPhotoState().apply(photoContext)
        }

        // 更新展示状态
        photoContext.getState()?.updateSelection(this)

        // 更新（加载）图片
        photoContext.getState()?.updateImage(findViewById<AppCompatImageView>(R.id.iv_car_photo), photoUrl)
    }

    companion object {
        // 控件状态定义 为了外部设置时代码可读性更高
        const val EMPTY: Int = 0           // 空状态
        const val SELETED_EMPTY: Int = 1   // 已选状态
        const val PHOTO_LOADED: Int = 2    // 图片已加载状态
    }
}
