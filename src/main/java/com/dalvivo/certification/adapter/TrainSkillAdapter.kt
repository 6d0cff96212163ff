/*
 * Binds skill rows: the item's icon is loaded into a rounded, centred image view with a skill
 * default drawable as placeholder, and the skill name and description fill the two text views.
 */
package com.dalvivo.certification.adapter

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.TrainSkillBean
import com.dalvivo.newbase.adapter.GFBaseAdapter

class TrainSkillAdapter(data: MutableList<TrainSkillBean>?) :
    GFBaseAdapter<TrainSkillBean>(R.layout.adapter_item_train_skill, data) {
    override fun convertItem(helper: BaseViewHolder, item: TrainSkillBean) {
        val ivIcon = helper.getView<AppCompatImageView>(R.id.iv_icon)
        ivIcon.tag = item.icon
        if (ivIcon.tag == item.icon) {
            // Only placeHolder is named, so the loader's other optional arguments keep their
            // defaults.
            ImageLoader.loadRoundedImage(item.icon, ivIcon, ImageView.ScaleType.CENTER, placeHolder = R.drawable.ic_train_skill_default)
        }
        helper.setText(R.id.tv_skill_name, item.skillName)
            .setText(R.id.tv_skill_time, item.description)
    }
}
