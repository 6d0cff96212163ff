/*
 * Binds nearby-parking rows with a type badge, name, space and overstay counts, distance and a
 * collect toggle. The collect and navigate views report clicks through the adapter. Each collect
 * view carries its parking id as a tag. One adapter-wide flag can force every row to show as
 * collected.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.normalizeCount
import com.fenviren.dj.dalvivo_check_control.common.extra.setCollectedState
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView

class CollectListAdapter(context: Context, carInfoList: MutableList<MapParkingBean>?) :
    BaseQuickAdapter<MapParkingBean, BaseViewHolder>(
        R.layout.adapter_item_near_parking_list, carInfoList
    ) {

    /**
     * When this is true, every row's collect view shows as collected and the bean's own state is
     * ignored.
     */
    private var forceCollected: Boolean = false

    override fun convert(holder: BaseViewHolder, bean: MapParkingBean) {
        holder.addOnClickListener(R.id.tv_collect).addOnClickListener(R.id.tv_nav)
        val tvParkingType: ParkingTypeTextView = holder.getView<ParkingTypeTextView>(R.id.tv_parking_type)
        val tvCollect = holder.getView<TextView>(R.id.tv_collect)

        tvParkingType.setTypeText(bean.parkingKind.toString())
        // Null counts become 0 before normalizing. The first value of the pair is shown as the
        // used spaces and the second as the overstay count.
        val normalizeCount: Pair<Int, Int> = normalizeCount(Pair(bean.useParkPlaceCount ?: 0, bean.parkPlaceCount ?: 0))
        val realDistance: String = formatDistance(bean.distance)
        // The info line reads as used/total spaces, then overstay/limit, then the distance. A null
        // total or limit is shown as 0.
        holder.setText(R.id.tv_parking_name, bean.parkingName)
            .setText(
                R.id.tv_parking_space_info,
                "车位" + normalizeCount.first + "/" + (bean.parkPlaceCount ?: 0) + " · " +
                        "超停" + normalizeCount.second + "/" + (bean.superStopTop ?: 0) + " · " + realDistance
            )
        tvCollect.tag = bean.parkingId

        if (forceCollected) {
            tvCollect.setCollectedState(forceCollected)
        } else {
            // A null collected state is shown as not collected.
            tvCollect.setCollectedState(bean.collected ?: false)
        }
    }

    /**
     * 设置是否强制收藏
     * @param forceCollected 是否强制收藏
     */
    fun setForceCollected(forceCollected: Boolean = true) {
        // This only stores the flag. Rows already on screen change only when they are next bound.
        this.forceCollected = forceCollected
    }
}
