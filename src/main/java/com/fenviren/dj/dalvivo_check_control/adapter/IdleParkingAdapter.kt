package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleParkingBean

/**
 * Idle parkings near the return point. One row at a time can be opened: its idle cars are listed
 * under it with IdleCarAdapter, and tapping a car's reserve button reports the car id.
 */
class IdleParkingAdapter(private val context: Context, dataList: List<IdleParkingBean>?) :
    BaseQuickAdapter<IdleParkingBean, BaseViewHolder>(R.layout.adapter_item_idle_parking, dataList) {

    private var openPosition = -1
    private var openCars: List<IdleCarBean>? = null
    private var carClick: ((carId: String) -> Unit)? = null

    fun setOnCarClickListener(click: (carId: String) -> Unit) {
        carClick = click
    }

    /**
     * Opens the row at position with these cars; without cars (or with -1) the row is closed.
     */
    fun setCarList(position: Int, carList: List<IdleCarBean>? = null) {
        openPosition = if (carList == null) -1 else position
        openCars = carList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: IdleParkingBean) {
        // distance is in km.
        helper.setText(R.id.tv_parking_name, item.parkingName)
            .setText(R.id.tv_parking_info, "得分${item.score} · 距还车网点${item.distance}km")
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view_car)
        if (helper.layoutPosition - headerLayoutCount == openPosition) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = IdleCarAdapter(context, openCars).apply {
                setOnItemChildClickListener { _, view, _ -> carClick?.invoke(view.tag as String) }
            }
        } else {
            recyclerView.visibility = View.GONE
            recyclerView.adapter = null
        }
    }
}
