/*
 * Renders one exam question per row, with a numbered title and four answer options. Each option
 * view carries its option alias in its tag and its selected state from the data. All four option
 * views are registered for child clicks, so a click handler can read the tapped view's tag to know
 * which option was picked, update the data and rebind.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.QuestionBean
import com.dalvivo.common.base.adapter.BaseAdapter

class OnLineExamAdapter(private val context: Context, dataList: MutableList<QuestionBean>?) :
    BaseAdapter<QuestionBean>(R.layout.adapter_item_online_exam, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: QuestionBean) {
        // These registrations route taps on each option view to the adapter's item-child-click
        // callback instead of the whole-row click.
        helper.addOnClickListener(R.id.tv_first_option)
            .addOnClickListener(R.id.tv_second_option)
            .addOnClickListener(R.id.tv_third_option)
            .addOnClickListener(R.id.tv_fourth_option)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvFirstOption = helper.getView<TextView>(R.id.tv_first_option)
        val tvSecondOption = helper.getView<TextView>(R.id.tv_second_option)
        val tvThirdOption = helper.getView<TextView>(R.id.tv_third_option)
        val tvFourthOption = helper.getView<TextView>(R.id.tv_fourth_option)

        // Only the first four options are bound; any fifth or later option is never shown, and a
        // question with fewer than four leaves the title and option views as they were.
        if (data.itemDetails.size >= 4) {
            tvFirstOption.tag = data.itemDetails[0].alias
            tvFirstOption.isSelected = data.itemDetails[0].selected
            tvSecondOption.tag = data.itemDetails[1].alias
            tvSecondOption.isSelected = data.itemDetails[1].selected
            tvThirdOption.tag = data.itemDetails[2].alias
            tvThirdOption.isSelected = data.itemDetails[2].selected
            tvFourthOption.tag = data.itemDetails[3].alias
            tvFourthOption.isSelected = data.itemDetails[3].selected

            // The title is position plus one, the question type in parentheses from string
            // resources, then the content; layoutPosition 2 on a multiple-selection question gives
            // "3.(<multiple text>)<content>".
            tvTitle.text =
                if (data.questionType == QuestionBean.MULTIPLE_SELECTION) "${helper.layoutPosition + 1}.(${context.getString(R.string.train_multiple_selection)})${data.content}"
                else "${helper.layoutPosition + 1}.(${context.getString(R.string.train_single_selection)})${data.content}"
            // Each option reads alias, a dot, then content, so alias A with content Yes shows
            // "A.Yes".
            helper.setText(
                R.id.tv_first_option,
                "${data.itemDetails[0].alias}.${data.itemDetails[0].content}"
            )
                .setText(
                    R.id.tv_second_option,
                    "${data.itemDetails[1].alias}.${data.itemDetails[1].content}"
                )
                .setText(
                    R.id.tv_third_option,
                    "${data.itemDetails[2].alias}.${data.itemDetails[2].content}"
                )
                .setText(
                    R.id.tv_fourth_option,
                    "${data.itemDetails[3].alias}.${data.itemDetails[3].content}"
                )

        }
    }
}
