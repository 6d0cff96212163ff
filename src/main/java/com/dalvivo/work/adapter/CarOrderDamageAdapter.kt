/*
 * Binds one row per car damage entry, each with a comment field and a nested three-column photo
 * grid. Text edits go out through editChange and photo clicks through childClick, both with the
 * row's layoutPosition, so the host can update its own data.
 */
package com.dalvivo.work.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.carorder.bean.CarDamage

class CarOrderDamageAdapter(
    data: MutableList<CarDamage>,
    val childClick: (CarOrderDamagePhotoAdapter, Int, Int, Int) -> Unit,
    val editChange: (String,Int) -> Unit) :
    BaseQuickAdapter<CarDamage, BaseViewHolder>(R.layout.adapter_item_car_order) {
    private  val spanCount = 3

    override fun convert(helper: BaseViewHolder, item: CarDamage) {
        val editText = helper.getView<EditText>(R.id.et_comment)
        helper.addOnClickListener(R.id.cl_remove)

        (editText.getTag(R.id.et_comment) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(item.comment)
        val watcher = object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                editChange.invoke(editable?.toString() ?: "",helper.layoutPosition)
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }
        editText.addTextChangedListener(watcher)
        editText.setTag(R.id.et_comment, watcher)

        // toMutableList copies images, so padding never changes the CarDamage list. Empty slots
        // fill the grid up to three: one image gets blanks at indices 1 and 2, and three or more
        // images get none.
        val photoAdapter =  CarOrderDamagePhotoAdapter(item.images.toMutableList()).apply {
            if (item.images.isEmpty()){
                addData("")
                addData("")
                addData("")
            }else{
                for (i in item.images.size until spanCount){
                    addData(i,"")
                }
            }
            // childClick receives the nested adapter, the clicked view id, the outer row position
            // and the photo position.
            setOnItemChildClickListener { adapter, view, position ->
                childClick.invoke(this,view.id,helper.layoutPosition,position)
            }
        }

        helper.getView<RecyclerView>(R.id.recycler_view)?.run {
            layoutManager = GridLayoutManager(mContext,spanCount)
            adapter = photoAdapter
        }
    }

}
