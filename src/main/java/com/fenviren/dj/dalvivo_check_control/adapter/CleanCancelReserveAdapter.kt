/*
 * Binds a two-type list of cancel reasons: title rows with an expanded state and a divider, and
 * content rows with a selected state and an optional text box. Each content bind builds a text
 * watcher and stores it in the adapter. It then builds a focus listener that picks up that stored
 * watcher, attaches it while the box has focus and detaches it on blur. The watcher passes the
 * box's text to the callback set through setTextChangeCallback.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveContentBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveTitleBean

class CleanCancelReserveAdapter(dataList: MutableList<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {

    companion object {}

    init {
        // 0: title item, 1: content item
        addItemType(0, R.layout.adapter_item_clean_cancel_reserve_title)
        addItemType(1, R.layout.adapter_item_clean_cancel_reserve_content)
    }

    override fun convert(helper: BaseViewHolder, entity: MultiItemEntity?) {
        // The view type comes from the entity's item type. Any type other than 0 is bound as
        // content. Each branch casts the entity to its bean, and the cast throws if the entity is
        // of another class.
        when (helper.itemViewType) {
            0 -> {
                helper.addOnClickListener(R.id.tv_reason_title)
                val collect: CleanCancelReserveTitleBean = entity as CleanCancelReserveTitleBean
                val tv: TextView = helper.getView(R.id.tv_reason_title)
                tv.isSelected = collect.isExpanded
                tv.text = collect.title.toString()
                // The divider shows on every row except the last. With 4 items, position 3 gives 3
                // + 1 == 4, so the divider is hidden.
                helper.setGone(R.id.view_line, helper.layoutPosition + 1 != data.size)
            }
            else -> {
                helper.addOnClickListener(R.id.tv_reason_content)
                val contentBean: CleanCancelReserveContentBean = entity as CleanCancelReserveContentBean
                val tv: TextView = helper.getView(R.id.tv_reason_content)
                tv.isSelected = contentBean.selected
                tv.tag = contentBean.id
                tv.text = contentBean.content.toString()
                // The text box is shown only when the bean's showEditTextView flag is true, and
                // otherwise it is gone.
                helper.setGone(R.id.et_content, contentBean.showEditTextView)
                val position: Int = helper.layoutPosition
                val editText: EditText = helper.getView(R.id.et_content)
                // This records the position at bind time under a view-specific key, and
                // afterTextChanged compares it with the holder's current position.
                editText.setTag(R.id.et_content, position)
                // This overwrites the adapter-wide watcher on every content bind. The focus
                // listener created next keeps the instance made here.
                textWatcher = ReserveTextWatcher(editText, this@CleanCancelReserveAdapter, helper, contentBean)
                editText.onFocusChangeListener = ReserveFocusListener(editText, this@CleanCancelReserveAdapter, helper, contentBean)
            }
        }
    }

    /**
     * This field holds the watcher from the most recent content bind. It must be assigned before
     * the focus listener is built, because that listener reads it in its constructor.
     */
    private var textWatcher: TextWatcherCallbacks? = null

    private class ReserveTextWatcher(
        private val editText: EditText,
        private val parent: CleanCancelReserveAdapter,
        private val helper: BaseViewHolder,
        contentBean: CleanCancelReserveContentBean
    ) :
        TextWatcherCallbacks {
        override fun afterTextChanged(editable: Editable?) {
            // Text is forwarded only while the position stored at bind still matches the holder's
            // position. If rows have moved without a rebind, edits are not reported.
            if (editText.getTag(R.id.et_content) == helper.layoutPosition) {
                // 在处理 EditText 内容改变的事件中调用传入的回调函数
                parent.textChangeCallback?.invoke(editable.toString())
            }
        }
    }


    /**
     * This stays null until setTextChangeCallback is called, and until then text changes are
     * dropped. The callback receives the box's whole text, not the change.
     */
    private var textChangeCallback: ((String) -> Unit)? = null

    fun setTextChangeCallback(callback: (String) -> Unit) {
        textChangeCallback = callback
    }

    private class ReserveFocusListener(
        private val editText: EditText,
        private val parent: CleanCancelReserveAdapter,
        helper: BaseViewHolder,
        contentBean: CleanCancelReserveContentBean
    ) :
        View.OnFocusChangeListener {
        private val textWatcher = parent.textWatcher

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher)
            } else {
                editText.removeTextChangedListener(textWatcher)
            }
        }
    }
}
