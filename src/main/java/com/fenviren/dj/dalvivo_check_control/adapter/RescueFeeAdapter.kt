/*
 * A fee list with two row kinds. getViewType sends items whose isOtherItem is true to type 2 and
 * all others to type 1. registerItemProvider registers two providers and hands the photo and edit
 * callbacks only to RescueFeeProvider.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.fee.OtherFeeProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.fee.RescueFeeProvider

class RescueFeeAdapter(data: List<FeeItem>?,
                       private val mTakePhotoCallBack: (Int, FeeItem, RescueFeePhotoAdapter, imagePos: Int) -> Unit,
                       private val mEditCallBack: () -> Unit)
    : MultipleItemRvAdapter<FeeItem, BaseViewHolder>(data) {

    private var editable = true

    /**
     * The provider receives editable as a plain value when registerItemProvider runs, so calling
     * this afterwards does not reach a provider already registered.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(RescueFeeProvider(editable, mTakePhotoCallBack, mEditCallBack))
        mProviderDelegate.registerProvider(OtherFeeProvider())
    }

    override fun getViewType(t: FeeItem): Int {
        return if (t.isOtherItem) 2 else 1
    }
}
