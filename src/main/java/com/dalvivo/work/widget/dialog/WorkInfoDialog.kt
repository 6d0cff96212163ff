/*
 * Shows the details of one work item in a dialog, using the layout id and title passed in: plate,
 * car type, amount, pick-up and return parking, via point and finish time. bindContent fills the
 * views from the inherited workInfo and binds nothing when it is null. Each lookup goes through
 * the nullable findView, so an id missing from the given layout is skipped instead of failing.
 * Closing through the close icon or onTimeout runs canceledCallback first and then dismisses.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.ext.formatDistance
import com.dalvivo.base.ext.setCarEnergyInfo
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DateUtils
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R

class WorkInfoDialog(
        context: Context,
        selected: (String, String, Boolean?, String) -> Unit,
        private val canceledCallback: (()->Unit)?,
        private val title: String,
        @LayoutRes private val layoutResId: Int
): WorkBaseDialog(context, selected) {

    override fun getLayoutId(): Int = layoutResId

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        // The title is set after the base window setup; layouts without tv_listener_title_3 simply
        // get no title.
        findView<TextView>(R.id.tv_listener_title_3)?.text = title
    }

    override fun onTimeout() {
        // Any exception from the callback or from dismiss is printed and not propagated, and the
        // callback always runs before the dialog is dismissed.
        try {
            canceledCallback?.invoke()
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun bindContent() {
        this.workInfo?.let {
            val groupReturn: Group? = findView(R.id.group_return)
            val tvCarEnergy: TextView? = findView(R.id.tv_car_energy)
            // The return-car group and the energy text are shown only when a return parking name
            // exists.
            groupReturn?.setVisible(it.toParkingName != null)
            tvCarEnergy?.setVisible(it.toParkingName != null)
            // A null via distance becomes 0.0, so formatDistance always gets a number.
            val viaDistance = it.viaDistance ?: 0.0
            findView<TextView>(R.id.tv_oil_station_distance)?.text = formatDistance(viaDistance)
            findView<TextView>(R.id.tv_oil_station_name)?.text = it.viaPointName
            // A null finish time is formatted as 0L.
            val time = DateUtils.formatFinishLabel(it.finishTime ?: 0L)
            findView<TextView>(R.id.tv_plate_number)?.text = it.plateNum
            findView<TextView>(R.id.tv_car_type)?.text = it.carTypeName
            findView<TextView>(R.id.tv_money)?.text = "${(it.amount ?: "0").toDouble() / 100}"
            findView<TextView>(R.id.tv_take_car_distance)?.text = formatDistance(it.distance)
            findView<TextView>(R.id.tv_take_parking_mode)?.text = ParkingType.getTypeDesc(it.fromParkingForm)
            findView<TextView>(R.id.tv_take_car_parking)?.text = it.parkingName
            findView<TextView>(R.id.tv_return_car_distance)?.text = formatDistance(it.toDistance ?: 0.0)
            findView<TextView>(R.id.tv_return_parking_mode)?.text = ParkingType.getTypeDesc(it.toParkingForm ?: "")
            findView<TextView>(R.id.tv_return_car_parking)?.text = it.toParkingName
            findView<TextView>(R.id.tv_time)?.text = time
            // 停车费
            val tvParkingFee = findView<TextView>(R.id.tv_parking_fee)
            tvParkingFee?.text = it.extraText
            val ivWorkType = findView<ImageView>(R.id.iv_work_type)
            // A null or empty extraIcon falls back to the bundled transfer icon; otherwise the URL
            // is loaded as a rounded image.
            if (it.extraIcon.isNullOrEmpty()) {
                ivWorkType?.setImageResource(R.drawable.ic_transfer)
            } else {
                ivWorkType?.let { iv ->
                    ImageLoader.loadRoundedImage(it.extraIcon, iv)
                }
            }
            // energyType is non-null here and must parse as an Int whenever it is non-empty, or
            // toInt throws.
            if (it.energyType.isNotEmpty()) {
                // 展示电车状态
                tvCarEnergy?.setCarEnergyInfo(it.power, it.energyType.toInt())
            }
            // showPrice is nullable, so only an explicit true shows the money group.
            findView<Group>(R.id.group_money)?.setVisible(it.showPrice == true)
            tvParkingFee?.setVisible(it.extraText != null)
            findView<TextView>(R.id.tv_limit_line)?.setVisible(it.limitTrafficCar == true)
            findView<Button>(R.id.btn_done)?.setBackgroundResource(R.drawable.sel_green_btn_state_bg)
        }
    }

    override fun initListener() {
        super.initListener()
        findView<ImageView>(R.id.iv_close)?.setOnClickListener { onTimeout() }
    }

    /**
     * The view type is inferred from the assignment target, and the result is null for ids absent
     * from the current layout.
     */
    private fun <T : View> findView(@IdRes id: Int): T? = findViewById(id)
}
