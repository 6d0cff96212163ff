/*
 * Keeps one reusable marker view per parking-marker layout, and writes a parking record's count,
 * distance and tag icon into a marker layout's views. Callers reach the shared manager through
 * obtainInstance and ask markerFor for a view by layout resource id. Each view type is created
 * lazily on its first request and cached in its own field, so later requests for the same layout
 * return that same object. bindParkingMarker works on any View passed in and only touches the
 * child views it finds by id.
 */
package com.fenviren.dj.dalvivo_check_control.common.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.ParkingTagEnum
import com.fenviren.dj.dalvivo_check_control.common.map.marker.BlueMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.BlueTriangleMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.DefaultMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.LayoutMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.MarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.RedMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.RedTriangleMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.RewardMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.SelectedMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.YellowMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.ZeroMarkerView
import com.fenviren.dj.dalvivo_check_control.common.map.marker.ZeroTriangleMarkerView
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean

class ParkingMarkerManager {
    /**
     * Cache slots, one per marker look. Each stays null until its obtain method first runs, and
     * nothing in this class clears it afterwards.
     */
    private var defaultMarker: DefaultMarkerView? = null
    private var redMarker: RedMarkerView? = null
    private var blueMarker: BlueMarkerView? = null
    private var zeroMarker: ZeroMarkerView? = null
    private var selectedMarker: SelectedMarkerView? = null
    private var rewardMarker: RewardMarkerView? = null
    private var yellowMarker: YellowMarkerView? = null
    private var redTriangleMarker: RedTriangleMarkerView? = null
    private var blueTriangleMarker: BlueTriangleMarkerView? = null
    private var zeroTriangleMarker: ZeroTriangleMarkerView? = null
    private var rescueMarker: LayoutMarkerView? = null
    private var rescueHighMarker: LayoutMarkerView? = null

    /**
     * Returns the cached view, or builds one from the given context and stores it. Once the view
     * exists, the context passed on later calls is ignored; the other obtain methods follow the
     * same pattern.
     */
    private fun obtainDefaultMarker(context: Context): DefaultMarkerView {
        return defaultMarker ?: DefaultMarkerView(context).also { defaultMarker = it }
    }

    private fun obtainRedMarker(context: Context): RedMarkerView {
        return redMarker ?: RedMarkerView(context).also { redMarker = it }
    }

    private fun obtainBlueMarker(context: Context): BlueMarkerView {
        return blueMarker ?: BlueMarkerView(context).also { blueMarker = it }
    }

    private fun obtainZeroMarker(context: Context): ZeroMarkerView {
        return zeroMarker ?: ZeroMarkerView(context).also { zeroMarker = it }
    }

    private fun obtainSelectedMarker(context: Context): SelectedMarkerView {
        return selectedMarker ?: SelectedMarkerView(context).also { selectedMarker = it }
    }

    private fun obtainRewardMarker(context: Context): RewardMarkerView {
        return rewardMarker ?: RewardMarkerView(context).also { rewardMarker = it }
    }

    private fun obtainYellowMarker(context: Context): YellowMarkerView {
        return yellowMarker ?: YellowMarkerView(context).also { yellowMarker = it }
    }

    private fun obtainRedTriangleMarker(context: Context): RedTriangleMarkerView {
        return redTriangleMarker ?: RedTriangleMarkerView(context).also {
            redTriangleMarker = it
        }
    }

    private fun obtainBlueTriangleMarker(context: Context): BlueTriangleMarkerView {
        return blueTriangleMarker ?: BlueTriangleMarkerView(context).also {
            blueTriangleMarker = it
        }
    }

    private fun obtainZeroTriangleMarker(context: Context): ZeroTriangleMarkerView {
        return zeroTriangleMarker ?: ZeroTriangleMarkerView(context).also {
            zeroTriangleMarker = it
        }
    }

    /**
     * The layout id is used only when the view is first built. Rescue and rescue-high keep
     * separate slots, so the two layouts never share a view.
     */
    private fun obtainRescueMarker(context: Context, layoutId: Int): LayoutMarkerView {
        return rescueMarker ?: LayoutMarkerView(context, layoutId).also {
            rescueMarker = it
        }
    }

    private fun obtainRescueHighMarker(context: Context, layoutId: Int): LayoutMarkerView {
        return rescueHighMarker ?: LayoutMarkerView(context, layoutId).also {
            rescueHighMarker = it
        }
    }

    /**
     * Maps a layout resource id to its cached view. Any id not listed above, including the plain
     * rescue layout, falls to the else branch and gets the rescue view built from
     * layout_parking_marker_rescue.
     */
    fun markerFor(context: Context, layoutResource: Int): MarkerView {
        return when (layoutResource) {
            R.layout.layout_parking_marker -> obtainDefaultMarker(context)
            R.layout.layout_parking_marker_red -> obtainRedMarker(context)
            R.layout.layout_parking_marker_blue -> obtainBlueMarker(context)
            R.layout.layout_parking_marker_zero -> obtainZeroMarker(context)
            R.layout.layout_parking_marker_selected -> obtainSelectedMarker(context)
            R.layout.layout_parking_marker_reward -> obtainRewardMarker(context)
            R.layout.layout_parking_marker_yellow -> obtainYellowMarker(context)
            R.layout.layout_parking_marker_red_triangle -> obtainRedTriangleMarker(context)
            R.layout.layout_parking_marker_blue_triangle -> obtainBlueTriangleMarker(context)
            R.layout.layout_parking_marker_zero_triangle -> obtainZeroTriangleMarker(context)
            R.layout.layout_parking_marker_rescue_high -> obtainRescueHighMarker(
                context,
                R.layout.layout_parking_marker_rescue_high
            )
            else -> obtainRescueMarker(context, R.layout.layout_parking_marker_rescue)
        }
    }

    /**
     * 绑定停车点扩展信息
     */
    fun bindParkingMarker(
        marker: View, mapParkingBean: MapParkingBean,
        distanceTxt: String? = "", isEMovement: String? = null,
    ) {
        // A lookup returns null when the layout has no view with that id; the safe calls below
        // then skip that part.
        val tvWorkCount: TextView? = marker.findViewById(R.id.tv_work_count)
        val tvDistance: TextView? = marker.findViewById(R.id.tv_distance)
        val ivParkingTag: ImageView? = marker.findViewById(R.id.iv_parking_tag)
        val ivChargeOilTag: ImageView? = marker.findViewById(R.id.iv_charge_oil_tag)
         // When isEMovement is set, the count shows the absolute scheduled number, with null
         // treated as 0, so -3 shows as 3. Otherwise the checks run in order: supply type 1 shows
         // the shortage label with bonusCarNum, then hintNum blanks the count, then showWorkNum
         // chooses hasTaskCarCount over carCount.
         if(isEMovement!=null){
            tvWorkCount?.text=Math.abs(mapParkingBean.carScheduleNum?:0).toString()
        }else{
        if (null != mapParkingBean.parkingSupplyType && mapParkingBean.parkingSupplyType == 1) {
            tvWorkCount?.text = "缺车${mapParkingBean.bonusCarNum}"
        } else {
            if (mapParkingBean.hintNum) {
                tvWorkCount?.text = ""
            } else {
                if (mapParkingBean.showWorkNum) {
                    tvWorkCount?.text = "${mapParkingBean.hasTaskCarCount}"
                } else {
                    tvWorkCount?.text = "${mapParkingBean.carCount}"
                }
            }
        }

        }
        // A null text falls back to the record's distance in kilometres. Text containing 米 gets
        // only the prefix, so "350米" gives "距您350米". Any other text also gets 公里 appended, so
        // "1.2" gives "距您1.2公里".
        if (distanceTxt != null) {
            // 含“米”的距离文本已带单位
            if(distanceTxt.contains("米")){
                tvDistance?.text = "距您$distanceTxt"
            }else{
                tvDistance?.text = "距您${distanceTxt}公里"
            }

        }

        else {
            tvDistance?.text = "距您${mapParkingBean.distance}公里"
        }

        // The charge-oil icon replaces the parking tag only when isEMovement is set and the use
        // type is charge-oil. In every other case a non-null use type shows its icon in the
        // parking tag view, and a null use type hides that view.
        if (isEMovement != null && mapParkingBean.parkingUseType == ParkingTagEnum.CHARGE_OIL.tagId) {
            ivChargeOilTag?.visibility = View.VISIBLE
            ivParkingTag?.visibility = View.GONE
            ivChargeOilTag?.setImageResource(
                ParkingTagEnum.getResId(
                    mapParkingBean.parkingUseType!!
                )
            )
        } else {
            if (null == mapParkingBean.parkingUseType) {
                ivParkingTag?.visibility = View.GONE

            } else {
                ivParkingTag?.visibility = View.VISIBLE
                ivParkingTag?.setImageResource(
                    ParkingTagEnum.getResId(
                        mapParkingBean.parkingUseType!!
                    )
                )

            }
        }
    }

    companion object {
        /**
         * The manager is created lazily and shared. obtainInstance reads it once without a lock,
         * then checks it again inside a lock on the class object before creating one.
         */
        private var instance: ParkingMarkerManager? = null

        fun obtainInstance(): ParkingMarkerManager {
            return instance ?: synchronized(ParkingMarkerManager::class.java) {
                instance ?: ParkingMarkerManager().also {
                    instance = it
                }
            }
        }
    }
}
