/*
 * Shows a two-level training list that mixes title rows and content rows in one RecyclerView, with
 * a layout registered per view type in init. Title rows show a position number, a name and a
 * description. Content rows show a training entry with an optional must-learn marker, a divider
 * hidden when the item is flagged lastPosition, and an action button whose label depends on
 * renewAgain; button taps reach the child-click callback.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.TrainMainContent
import com.dalvivo.certification.ui.train.model.TrainMainTitle

class TrainMainAdapter(context: Context, dataList: MutableList<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {

    /**
     * Each entity's itemType must be one of these two keys for the adapter to find its layout.
     */
    init {
        addItemType(TYPE_TITLE, R.layout.adapter_item_train_main_title)
        addItemType(TYPE_CONTENT, R.layout.adapter_item_train_main_content)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Any view type other than TYPE_TITLE is handled as content, and each branch casts the
        // item, so an itemType that does not match the item's class throws ClassCastException.
        when (helper.itemViewType) {
            TYPE_TITLE -> {
                val trainMainTitle = item as TrainMainTitle
                helper.setText(R.id.tv_pos, trainMainTitle.position.toString())
                    .setText(R.id.tv_training_name, trainMainTitle.typeName)
                    .setText(R.id.tv_training_desc, trainMainTitle.typeDescription)
            }
            else -> {
                helper.addOnClickListener(R.id.btn_training)
                val tvMustLearn = helper.getView<TextView>(R.id.tv_must_learn)
                val btnTraining = helper.getView<Button>(R.id.btn_training)
                // The button is hidden here and shown again further down in the same bind, so it
                // ends visible on every content row.
                btnTraining.visibility = View.GONE
                val trainMainContent = item as TrainMainContent
                // The divider is reset to visible first because rows are recycled; it is then
                // hidden only for the last entry.
                helper.setGone(R.id.view_line, false)
                if (trainMainContent.lastPosition) {
                    helper.setGone(R.id.view_line, true)
                }
                helper.setText(R.id.tv_secondary_training_name, trainMainContent.trainName)
                    .setText(R.id.tv_secondary_training_desc, trainMainContent.trainDescription)
                tvMustLearn.visibility = if (trainMainContent.mustPass) View.VISIBLE else View.GONE
                btnTraining.visibility = View.VISIBLE
                // renewAgain shows the train label, otherwise the review label.
                if (trainMainContent.renewAgain) {
                    btnTraining.setText(R.string.train_training)
                } else {
                    btnTraining.setText(R.string.train_review)
                }
            }
        }
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_CONTENT = 1
    }
}
