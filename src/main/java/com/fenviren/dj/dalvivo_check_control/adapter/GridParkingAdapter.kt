package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridParkingBean

/**
 * Parkings of a grid task. One row at a time can be opened: its cars are listed under it with
 * GridCarAdapter, and tapping a car's reserve button reports the car id.
 */
class GridParkingAdapter(private val context: Context, dataList: List<GridParkingBean.GridParkingInfo>?) :
    BaseQuickAdapter<GridParkingBean.GridParkingInfo, BaseViewHolder>(R.layout.adapter_item_grid_parking, dataList) {

    private var openPosition = -1
    private var openCars: List<GridCarBean>? = null
    private var parkingCarClick: ((carId: String) -> Unit)? = null

    fun setOnParkingCarClickListener(click: (carId: String) -> Unit) {
        parkingCarClick = click
    }

    /**
     * Opens the row at position with these cars; without cars (or with -1) the row is closed.
     */
    fun updateParkingCars(position: Int, carList: List<GridCarBean>? = null) {
        openPosition = if (carList == null) -1 else position
        openCars = carList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GridParkingBean.GridParkingInfo) {
        helper.setText(R.id.tv_parking_name, item.parkingName)
            .setText(R.id.tv_parking_info, "${item.parkingKindDesc} · ${item.personToParkingDistance.formatDistance()}")
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view_car)
        if (helper.layoutPosition - headerLayoutCount == openPosition) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = GridCarAdapter(context, openCars).apply {
                setOnItemChildClickListener { _, view, _ -> parkingCarClick?.invoke(view.tag as String) }
            }
        } else {
            recyclerView.visibility = View.GONE
            recyclerView.adapter = null
        }
    }
}
