/*
 * Edits a numbered list of damage records, each with a description field and two photo slots.
 * Delete and photo taps are registered as child clicks. Description edits are reported through the
 * callback with the row's position. Each bind builds a text watcher and keeps it in a tag on the
 * EditText. The watcher is attached only while the field has focus, so text filled in during
 * binding reaches the callback only from a focused field whose watcher matches the current
 * position. setEditable switches input on every row by rebinding them all.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarDamageRecordBean

class CarDamageRecordAdapter(dataList: MutableList<CarDamageRecordBean>?) :
        BaseQuickAdapter<CarDamageRecordBean, BaseViewHolder>(R.layout.cartask_adapter_item_car_damage_record, dataList) {
    /**
     * The callback receives the layout position and the new text. It stays null until setCallback
     * is called, and edits are dropped while it is null.
     */
    private var callback: ((Int, String?) -> Unit)? = null
    private var editable = true
    override fun convert(helper: BaseViewHolder, item: CarDamageRecordBean) {
        helper.addOnClickListener(R.id.ll_delete)
                .addOnClickListener(R.id.fl_record_photo1)
                .addOnClickListener(R.id.fl_record_photo2)

        // The same position drives both the displayed number and the callback. For example,
        // position 0 shows "1.".
        val position = helper.layoutPosition
        val etRecordDesc = helper.getView<EditText>(R.id.et_record_desc)
        helper.setText(R.id.tv_record_number, "${position + 1}.")
        etRecordDesc.isEnabled = editable
        // The tag under R.id.et_record_desc records which position this field is bound to. Each
        // watcher compares its captured position against this tag before reporting.
        etRecordDesc.setTag(R.id.et_record_desc, position)
        if (etRecordDesc.getTag(R.id.et_record_desc) == position) {
            // The previous bind's watcher may still be attached at this point. Its
            // afterTextChanged compares its own captured position with the tag just set, so a
            // watcher left over from a different row stays silent.
            etRecordDesc.setText(item.desc ?: "")
            // The caret is moved to the end of the restored text.
            etRecordDesc.setSelection(etRecordDesc.length())
        }
        val ivRecordPhoto1 = helper.getView<ImageView>(R.id.iv_record_photo1)
        val ivRecordPhoto2 = helper.getView<ImageView>(R.id.iv_record_photo2)

        // The local photo wins whenever it is non-null. Otherwise the network photo is used.
        var url: String? = if (item.localPhoto1 == null) item.netPhoto1 else item.localPhoto1

        if (!url.isNullOrEmpty()) {

            ivRecordPhoto1.loadPhoto(url, 10f)
        } else {
            // Resource 0 clears the image, so a recycled row doesn't show another record's photo.
            ivRecordPhoto1.setImageResource(0)
        }

        url = if (item.localPhoto2 == null) item.netPhoto2 else item.localPhoto2

        if (!url.isNullOrEmpty()) {
            ivRecordPhoto2.loadPhoto(url, 10f)
        } else {
            ivRecordPhoto2.setImageResource(0)
        }

        // The watcher captures this bind's position and field. Only afterTextChanged acts, and
        // only when the field's tag still holds that position.
        val watcher = object : TextWatcherCallbacks {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                if (etRecordDesc.getTag(R.id.et_record_desc) == position) {
                    if (callback != null) {
                        callback!!(position, s.toString())
                    }
                }
            }
        }
        (etRecordDesc.getTag(R.id.tv_record_number) as? TextWatcherCallbacks)?.let {
            etRecordDesc.removeTextChangedListener(it)
        }
        etRecordDesc.setTag(R.id.tv_record_number, watcher)
        // The watcher is attached right away only if the field already has focus, because the
        // focus listener fires only on later focus changes.
        if (etRecordDesc.hasFocus()) {
            etRecordDesc.addTextChangedListener(watcher)
        }
        // The listener is replaced on every bind so that it adds and removes the watcher from this
        // bind, not a stale one.
        etRecordDesc.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    etRecordDesc.addTextChangedListener(watcher)
                } else {
                    etRecordDesc.removeTextChangedListener(watcher)
                }
            }
        }
    }

    fun setCallback(callback: (Int, String?) -> Unit) {
        this.callback = callback

    }

    /**
     * notifyDataSetChanged rebinds every row, so each description field re-applies isEnabled from
     * the new flag.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }
}
