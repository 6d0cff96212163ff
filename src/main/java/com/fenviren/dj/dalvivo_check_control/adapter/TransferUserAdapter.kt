/*
 * Lists the users an order can be handed to, showing area, city and name. The current search
 * keyword is coloured inside the name. keyword is set from outside and affects only rows bound
 * after the change. Taps on the transfer button go to the child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightKeyword
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.model.TransferUserBean

class TransferUserAdapter(
    private val context: Context,
    dataList: List<TransferUserBean>?
) : BaseQuickAdapter<TransferUserBean, BaseViewHolder>(R.layout.adapter_item_transfer_user, dataList) {

    var keyword: String? = null

    override fun convert(helper: BaseViewHolder, item: TransferUserBean) {
        helper.addOnClickListener(R.id.btn_transfer)
        val tvUserName = helper.getView<TextView>(R.id.tv_user_name)

        // A null grid name becomes an empty string, so a recycled row does not keep the old area.
        helper.setText(R.id.tv_user_area, item.gridName ?: "")
            .setText(R.id.tv_user_city, item.cityName)

        if (keyword.isNullOrEmpty()) {
            tvUserName.text = item.workUserName
        } else {
            //高亮显示关键字
            tvUserName.text = item.workUserName.highlightKeyword(keyword!!, ContextCompat.getColor(context, R.color.c14db4d))
        }
    }

}
