/*
 * Binds training course rows with a rounded icon, a title that may carry coloured tag labels for
 * required and offline courses, and a description whose colour depends on whether a finish date
 * exists. The title is built as one SpannableStringBuilder: each tag is inserted ahead of the name
 * and covered by a shrink span plus a RoundedTagSpan, and the start counter keeps later tags after
 * earlier ones.
 */
package com.dalvivo.certification.adapter

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.TrainCompleteBean
import com.dalvivo.certification.widget.RoundedTagSpan
import com.dalvivo.newbase.adapter.GFBaseAdapter

class TrainCenterAdapter(data: MutableList<TrainCompleteBean>?) :
    GFBaseAdapter<TrainCompleteBean>(R.layout.adapter_item_train_center, data) {
    override fun convertItem(helper: BaseViewHolder, item: TrainCompleteBean) {
        val ivImg = helper.getView<AppCompatImageView>(R.id.iv_img)
        val tvTitle = helper.getView<AppCompatTextView>(R.id.tv_title)
        ivImg.tag = item.icon
        if (ivImg.tag == item.icon) {
            // The corner value is 5dp converted to pixels, and the default train-center drawable
            // is passed along with the context.
            ImageLoader.loadRoundedImage(
                item.icon,
                ivImg,
                ImageView.ScaleType.CENTER,
                mContext.dp2px(5).toFloat(),
                mContext,
                R.drawable.ic_train_center_list_default
            )
        }
        val mSpannable = SpannableStringBuilder(item.name)
        // measuredWidth is read before the new title is set, so it reflects the previous layout
        // pass and is 0 if the view has not been measured yet; it is given to each RoundedTagSpan.
        val width = tvTitle.measuredWidth
        // start counts the tag characters already placed before the name.
        var start = 0
        if (item.must) {
            // The required tag covers characters 0 to 2.
            start = 2
            //必修
            mSpannable.insert(0, "必学")
            // 0.7 draws the tag text at 70% of the title's size.
            mSpannable.setSpan(RelativeSizeSpan(0.7f), 0, start, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSpannable.setSpan(
                RoundedTagSpan(R.color.c00E029, mContext, width),
                0,
                start,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The offline tag goes after any required tag: with both flags, start moves 0 to 2 to 4
        // and the offline spans cover 2 to 4; with offline alone they cover 0 to 2.
        if (item.offline) {
            //线下
            val insertStart: Int = start
            start += 2
            mSpannable.insert(insertStart, "线下")
            mSpannable.setSpan(
                RelativeSizeSpan(0.7f),
                start - 2,
                start,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mSpannable.setSpan(
                RoundedTagSpan(R.color.c2070B0, mContext, width),
                start - 2,
                start,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        helper.setText(R.id.tv_title, mSpannable)
            .setText(R.id.tv_state, item.description)
        // A null finish date picks one state colour, any non-null date the other.
        if (item.finishDate == null) {
            helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.c272828))
        } else {
            helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.cAFB7BD))
        }
    }
}
