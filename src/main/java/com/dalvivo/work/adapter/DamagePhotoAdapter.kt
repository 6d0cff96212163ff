/*
 * Lists each car damage with a numbered comment and a horizontal strip of its photos. A photo tap
 * is forwarded to the callback with the group's photo list and the tapped index.
 */
package com.dalvivo.work.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.carorder.bean.CarDamage

/**
 * @description 损坏照片
 *
 * @param mPhotoSelect Function2<List<String>, Int, Unit>
 * 两个参数，第一个是当前图片组的所有图片数据，第二个是图片在列表中的位置（例如，第4张图）
 *
 */
class DamagePhotoAdapter( data:MutableList<CarDamage>?, mPhotoSelect:(List<String>, Int) -> Unit ):BaseQuickAdapter<CarDamage, BaseViewHolder>(R.layout.adapter_item_damage_photo, data){ override fun convert(helper: BaseViewHolder, damage: CarDamage?) {
        // The number is the one-based row position, so row 0 with comment "scratch" shows
        // "1.scratch".
        helper.setText(R.id.tv_title  , "${helper.layoutPosition + 1}."+damage?.comment)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        // A new CarPhotoAdapter is built on every bind, so a recycled row shows only this damage's
        // images.
        val carAdapter = CarPhotoAdapter(damage?.images?.toMutableList())
        carAdapter.bindToRecyclerView(recyclerView)
        carAdapter.setOnItemClickListener { adapter, view, position ->
            photoSelectListener(carAdapter.data, position)
        }
        recyclerView.adapter = carAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
    }
    /**
     * Holds the constructor callback, which the photo click handler reads when a photo is tapped.
     */
    val photoSelectListener = mPhotoSelect
}
