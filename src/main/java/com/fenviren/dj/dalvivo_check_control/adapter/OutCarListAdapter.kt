package com.fenviren.dj.dalvivo_check_control.adapter

import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.DetailInfo
import com.fenviren.dj.dalvivo_check_control.ui.outcar.provider.OutCarDetailProvider
import com.fenviren.dj.dalvivo_check_control.ui.outcar.provider.OutCarWorkProvider

/**
 * The only-out-car list: parking header rows (DetailInfo, type 0) with their cars (Car, type 1)
 * inserted below an opened header.
 */
class OutCarListAdapter(data: List<Any>?) : MultipleItemRvAdapter<Any, BaseViewHolder>(data) {

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(OutCarDetailProvider())
        mProviderDelegate.registerProvider(OutCarWorkProvider())
    }

    // The types must match the providers: OutCarDetailProvider 0, OutCarWorkProvider 1.
    override fun getViewType(t: Any): Int = if (t is DetailInfo) 0 else 1

    companion object {
        /** Turns a header's arrow from one angle to another (180 = opened). */
        fun rotateArrow(from: Float, to: Float, view: View) {
            ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(200).start()
        }

        fun rotateView(from: Float, to: Float, view: View) = rotateArrow(from, to, view)
    }
}
