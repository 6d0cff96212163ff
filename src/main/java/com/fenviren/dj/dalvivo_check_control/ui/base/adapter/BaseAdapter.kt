package com.fenviren.dj.dalvivo_check_control.ui.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * convert forwards every item to bindData; a null list passes straight to BaseQuickAdapter.
 */
abstract class BaseAdapter<T>(layoutId: Int, dataList: List<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder, item: T) {
        bindData(helper, item)
    }

    abstract fun bindData(helper: BaseViewHolder, item: T)
}
