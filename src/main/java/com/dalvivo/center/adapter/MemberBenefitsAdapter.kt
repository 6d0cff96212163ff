/*
 * Binds member benefit entries to rows: the benefit name, a count badge, and a logo loaded as a
 * rounded FIT_XY image into iv_logo.
 */
package com.dalvivo.center.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.center.R
import com.dalvivo.center.ui.member.bean.MemberBenefitsBean.MemberBenefitsInfo
import com.dalvivo.newbase.adapter.GFBaseAdapter

class MemberBenefitsAdapter(dataList: List<MemberBenefitsInfo>?)
    : GFBaseAdapter<MemberBenefitsInfo>(R.layout.adapter_item_member_benefits, dataList?.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, item: MemberBenefitsInfo) {
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        helper.setText(R.id.tv_desc,item.rightName)
                .setText(R.id.tv_count,item.count.toString())
                .setGone(R.id.tv_count,item.count != 0)
        ImageLoader.loadRoundedImage(item.logo,ivLogo,ImageView.ScaleType.FIT_XY)
    }

}
