/*
 * Bottom sheet for a list of aggregated cars, whose layout depends on how many cars there are.
 * With more than two cars, `show()` collapses the sheet to a 290dp peek. It then fades the top
 * buttons while the list is tall and dismisses the sheet once it is dragged far down. With two or
 * fewer, the sheet wraps its content. `dismiss()` also cancels the arrow animation and releases
 * the call and navigation dialogs.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.cancelAnimator
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.extra.getScreenHeight
import com.fenviren.dj.dalvivo_check_control.common.extra.releaseDialog
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo

/**
 * 聚合列表弹窗
 */
class CarListDialog(
    context: Context,
    /**
     * 聚合车辆列表
     */
    private val mCarList: List<ParkingInfo.CarInfo>
) : BottomSheetDialog(context) {

    /**
     * 动画对象
     */
    private val mAnimator by lazy {
        // Rotates ic_arrow from 0 to 180 degrees. Being lazy, the view is looked up on first use.
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ic_arrow), View.ROTATION, 0f, 180f)
    }

    /**
     * 根布局视图
     */
    private lateinit var mView: View

    /**
     * 通话提示弹窗
     */
    private val mCallTipsDialog: CallTipsDialog by lazy {
        CallTipsDialog(context)
    }

    /**
     * 导航提示弹窗
     */
    private val mNavigationDialog: NavigationDialog by lazy {
        NavigationDialog(context)
    }

    /**
     * Cleanup of the animator and child dialogs runs after the sheet itself is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        mAnimator.cancelAnimator()
        mCallTipsDialog.releaseDialog()
        mNavigationDialog.releaseDialog()
    }

    override fun show() {
        super.show()
        // Three or more cars use a draggable sheet with a fixed peek height.
        if (mCarList.size > 2) {
            // mView is the content view held inside the bottom sheet container.
            mView = findViewById<FrameLayout>(R.id.design_bottom_sheet)!!.getChildAt(0)
            val behavior = BottomSheetBehavior.from(mView.parent as View)
            mView.measure(0, 0)
            // The collapsed sheet shows 290dp, converted to pixels for the current density.
            behavior.peekHeight = dpToPx(context, 290)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {

                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 列表超过屏幕高度的 2/3 时，随滑动淡化顶部按钮
                    if (findViewById<RecyclerView>(R.id.recycler_view_car_list)!!.height > getScreenHeight(context) * 2 / 3) {
                        // slideOffset runs from 0 when collapsed to 1 when expanded. So the
                        // buttons are fully opaque at the peek and fully transparent when
                        // expanded.
                        val alpha = 1 - slideOffset
                        findViewById<FrameLayout>(R.id.fl_filter)!!.alpha = alpha
                        findViewById<FrameLayout>(R.id.fl_location)!!.alpha = alpha
                        findViewById<FrameLayout>(R.id.fl_refresh)!!.alpha = alpha
                    }
                    // Below the peek, slideOffset goes from 0 toward -1 (hidden). At -0.8 the
                    // sheet is 80% of the way down, and it is dismissed.
                    if (slideOffset <= -0.8f) {
                        dismiss()
                    }
                }
            })
        } else {
            // If `window` is null, no sizing is applied.
            window?.let {
                val bottomSheet =
                    it.decorView.findViewById<View>(R.id.design_bottom_sheet)!!
                bottomSheet.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // The layout params are reassigned so the WRAP_CONTENT height takes effect.
                    bottomSheet.layoutParams = this
                }
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED

            }
        }
    }
}
