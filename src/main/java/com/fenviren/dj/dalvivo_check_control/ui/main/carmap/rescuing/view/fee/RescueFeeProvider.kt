/*
 * Binds one editable fee row in a multi-type list: fee project, city, amount, an optional
 * description and a three-slot photo grid. The item's isUpdate flag decides whether the row can be
 * edited, and iconShow can hide the update and delete tips. Edits flow back into the FeeItem
 * through text watchers that are attached only while a field has focus and that check a position
 * tag. Photo cell clicks and amount edits are handed to the two constructor callbacks.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.fee

import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RescueFeePhotoAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.formatAmount
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem

/**
 * When iconShow is false, both tip views are hidden on every row. mTakePhotoCallBack receives
 * photo cell clicks, and mEditCallBack runs after each accepted amount change.
 */
class RescueFeeProvider(
    private val iconShow: Boolean,
    val mTakePhotoCallBack: (position: Int, feeItem: FeeItem, photoAdapter: RescueFeePhotoAdapter, viewID: Int) -> Unit,
    val mEditCallBack: () -> Unit
) : BaseItemProvider<FeeItem, BaseViewHolder>() {

    override fun layout(): Int = R.layout.adapter_item_rescue_fee
    /**
     * Type 1 ties this provider to matching fee items in the shared adapter; type 2 goes to
     * OtherFeeProvider.
     */
    override fun viewType(): Int = 1

    override fun convert(helper: BaseViewHolder, item: FeeItem, position: Int) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        // Clicks on these four views go to the outer adapter's child click listener rather than
        // being handled here.
        helper.addOnClickListener(R.id.tv_fee_project, R.id.tv_del_tips, R.id.tv_update_tips, R.id.tv_pick_city)
        val editFeeProjectItem = helper.getView<AppCompatEditText>(R.id.et_fee_project_item)
        val editMoney = helper.getView<AppCompatEditText>(R.id.et_money)
        // The bind-time position is stored as a tag on both edit fields. Each watcher compares the
        // tag with this captured value, and a rebind overwrites the tag, so a watcher from an
        // earlier bind stops writing once the holder shows another row.
        val layoutPosition = helper.layoutPosition
        editMoney.setTag(R.id.et_money, layoutPosition)
        editFeeProjectItem.setTag(R.id.et_fee_project_item, layoutPosition)

        // Rows are recycled, so the description is hidden first and shown again below only when
        // the item has a comment.
        helper.setGone(R.id.tv_fee_project_desc, false)

        // Outside update mode, the pickers and amount field are disabled and the update tip
        // replaces the delete tip.
        if (!item.isUpdate) {
            helper.setEnabled(R.id.tv_pick_city, false)
            helper.setEnabled(R.id.tv_fee_project, false)
            helper.setEnabled(R.id.et_money, false)
            helper.setVisible(R.id.tv_update_tips, true)
            helper.setVisible(R.id.tv_del_tips, false)
        } else {
            helper.setEnabled(R.id.tv_pick_city, true)
            helper.setEnabled(R.id.tv_fee_project, true)
            helper.setEnabled(R.id.et_money, true)
            helper.setVisible(R.id.tv_update_tips, false)
            helper.setVisible(R.id.tv_del_tips, true)
        }

        // This overrides the choice above: with icons off, neither tip is visible, whatever
        // isUpdate says.
        if (!iconShow) {
            helper.setVisible(R.id.tv_update_tips, false)
            helper.setVisible(R.id.tv_del_tips, false)
        }

        if (item.comment != null) {
            helper.setGone(R.id.tv_fee_project_desc, true)
            helper.setText(R.id.tv_fee_project_desc, item.comment)
        }

        // When the project carries this fixed label, the label goes on the project view and the
        // free-text field is shown holding itemName. Otherwise itemName itself is the project text
        // and the field is gone.
        if (item.otherItemName != null && item.otherItemName == "其他") {
            helper.setGone(R.id.et_fee_project_item, true)
            helper.setText(R.id.tv_fee_project, item.otherItemName)
            helper.setText(R.id.et_fee_project_item, item.itemName)
        } else {
            helper.setGone(R.id.et_fee_project_item, false)
            helper.setText(R.id.tv_fee_project, item.itemName)
        }

        helper.setText(R.id.tv_pick_city, item.cityName)
        helper.setText(R.id.et_money, item.amount?.toString())
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        // 防止空指针，给 photoLocalList 变量赋初始值
        if (item.photoLocalList == null) {
            item.photoLocalList = arrayListOf()
        }
        // 照片列表
        val adapter = RescueFeePhotoAdapter(item.photoLocalList)
        adapter.setEditable(item.isUpdate)
        adapter.bindToRecyclerView(recyclerView)
        // The grid always has three slots. With no photos, both lists become three nulls. A
        // photoList of one path is padded to that path plus two nulls, then copied by index into
        // photoLocalList, appending where the local list is shorter.
        if (null == item.photoList || item.photoList!!.isEmpty()) {
            item.photoList = mutableListOf(null, null, null)
            item.photoLocalList = mutableListOf(null, null, null)
            adapter.setNewData(item.photoLocalList)
        } else {
            val photoStrList = item.photoList
            for (index in photoStrList!!.size until 3) {
                photoStrList.add(index, null)
            }
            photoStrList.forEachIndexed { index, photo ->
                if ((item.photoLocalList?.size ?: 0) - 1 < index) {
                    item.photoLocalList?.add(photo)
                } else {
                    item.photoLocalList?.set(index, photo)
                }
            }
        }
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                baseAdapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // The caller receives the slot position, this item, the photo adapter and the
                // clicked view id.
                mTakePhotoCallBack.invoke(position, item, adapter, view.id)
            }
        })
        recyclerView.adapter = adapter

        val itemNameWatcher = object : TextWatcherCallbacks {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // itemName is written only if this field still belongs to the row this watcher was
                // bound with.
                if (editFeeProjectItem.getTag(R.id.et_fee_project_item) == layoutPosition) item.itemName =
                    s?.toString()
            }
        }

        val moneyWatcher = object : TextWatcherCallbacks {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, typing 12.5 stores formatAmount applied to 12.5, then the edit
                // callback runs.
                if (editMoney.getTag(R.id.et_money) == layoutPosition) {
                    val moneyNumber = s?.toString()
                    // Empty input, or one that is not yet a number such as ".", counts as 0.0
                    // rather than null.
                    if (moneyNumber.isNullOrEmpty()) {
                        item.amount = 0.0
                    } else {
                        item.amount = (moneyNumber.toDoubleOrNull() ?: 0.0).formatAmount()
                    }
                    mEditCallBack.invoke()
                }
            }
        }

        // Watchers are attached only while a field has focus, so setText during binding of an
        // unfocused field does not feed back into the item. Detaching on blur keeps repeated focus
        // changes from stacking copies of the watcher.
        editFeeProjectItem.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editFeeProjectItem.addTextChangedListener(itemNameWatcher)
            } else {
                editFeeProjectItem.removeTextChangedListener(itemNameWatcher)
            }
        }

        editMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editMoney.addTextChangedListener(moneyWatcher)
            } else {
                editMoney.removeTextChangedListener(moneyWatcher)
            }
        }
    }
}
