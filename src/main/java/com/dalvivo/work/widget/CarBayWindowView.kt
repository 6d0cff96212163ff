/*
 * Builds a row of car cards. addWorkView adds a fixed status card. addForcedWorkView adds a
 * countdown card, which removes itself at zero unless its tag's third value is true. Every card
 * stores a Triple tag that its click handler reads back and passes to the listener set by
 * setBayClickListener. Timers are kept in runningTimers so that onDetachedFromWindow can cancel
 * them all before it removes the cards.
 */
package com.dalvivo.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.newcommon.util.dpToPx
import com.dalvivo.work.R
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean

class CarBayWindowView : LinearLayout {

    /**
     * Holds only the most recently created timer, while runningTimers keeps every live one.
     */
    private var countDownTimer:CountDownWithCallback? = null

    private val runningTimers:MutableList<CountDownWithCallback> = mutableListOf()

    private var clickListener:((carId:String?,taskNo:String?,continueForTimeZero:Boolean?)->Unit)? = null

    /**
     * One instance is shared by every card, so margins set on any call apply to all cards that use
     * it.
     */
    private val mBayLayoutParams:LinearLayout.LayoutParams by lazy(LazyThreadSafetyMode.NONE) {
        LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling first stops pending tick callbacks from touching cards after they are
        // removed.
        runningTimers.forEach { it.cancel() }
        runningTimers.clear()
        removeAllViews()
    }

    /**
     * Inflated with a null root, so the layout's own root params are dropped; the callers set
     * mBayLayoutParams instead.
     */
    private fun inflateCarView():View = LayoutInflater.from(context).inflate(R.layout.view_car_bay_window,null)

    private fun inflateTimeView():View = LayoutInflater.from(context).inflate(R.layout.view_car_bay_window_time,null)

    fun addWorkView(carBean: CarBayWindowBean) {
        val carView:View = inflateCarView()
        val margin:Int = context.dpToPx(5)
        mBayLayoutParams.setMargins(margin,margin,margin,margin)
        carView.layoutParams = mBayLayoutParams
        val tvPlateNum:TextView = carView.findViewById(R.id.tv_plate_num)
        val tvStatus:TextView = carView.findViewById(R.id.tv_status)

        // An empty rescueTaskNo counts the same as null, meaning no rescue.
        val hasRescue:Boolean = !carBean.rescueTaskNo.isNullOrEmpty()
        // The tag has three shapes: rescue gives (carId, rescueTaskNo, true), and no workStatus
        // gives (orderType, deliveryId, null). Otherwise it is (carId, null, false). In the second
        // case, an empty rescueTaskNo is kept over deliveryId, because ?: only skips null.
        carView.tag = if (hasRescue) {
            Triple(carBean.carId,carBean.rescueTaskNo ?: carBean.deliveryId,hasRescue)
        }else{
            if (carBean.workStatus == null) {
                Triple(carBean.orderType,carBean.rescueTaskNo ?: carBean.deliveryId,null)
            }else{
                Triple(carBean.carId,null,false)
            }
        }
        tvPlateNum.text = carBean.plateNum ?: carBean.getProcessedCarTypeName()

        if (hasRescue) {
            tvStatus.text = "救援中"
            tvStatus.setTextColor(ContextCompat.getColor(context,R.color.cFF2222))
        }else{
            if (carBean.workStatus == null) {
                tvStatus.text = "送车中"
            }else{
                tvStatus.text = "运维中"
            }
            tvStatus.setTextColor(ContextCompat.getColor(context,R.color.c14DB4D))
        }
        addView(carView)
        carView.setOnClickListener {
            // The cast is unchecked, but the tag is always one of the Triples set above.
            val carTag:Triple<String?,String?,Boolean?> = it.tag as Triple<String?,String?,Boolean?>
            clickListener?.invoke(carTag.first,carTag.second,carTag.third)
        }
    }

    fun addForcedWorkView(carBean: CarBayWindowBean) {
        val timeView:View = inflateTimeView()
        val margin:Int = context.dpToPx(5)
        mBayLayoutParams.setMargins(margin,margin,margin,margin)
        timeView.layoutParams = mBayLayoutParams
        val tvPlateNum:TextView = timeView.findViewById(R.id.tv_plate_num)
        val tvTime:TextView = timeView.findViewById(R.id.tv_time)

        // The third slot is continueForTimeZero, which decides whether the card survives the
        // countdown reaching zero.
        timeView.tag = Triple(carBean.carId,carBean.rescueTaskNo,carBean.continueForTimeZero)
        tvPlateNum.text = carBean.plateNum
        if (carBean.countdown != null) {
            // Seconds become milliseconds with one tick per second. For example, countdown 90
            // gives 90000 ms.
            val timer = CountDownWithCallback(carBean.countdown!!.toLong() * 1000L, 1000L)
            countDownTimer = timer
            runningTimers.add(timer)
            countDownTimer?.setCallback {
                tvTime.text = it.first
                // it.second is treated as the finished flag, and it.first as the text to show.
                if (it.second) {
                    timer.cancel()
                    runningTimers.remove(timer)
                    // If continueForTimeZero is true, the card stays and shows its final text.
                    // Otherwise it is removed from the row.
                    if ((timeView.tag as Triple<*, *, *>).third == true) {
                        //无需删除
                    }else{
                        removeView(timeView)
                    }
                }
            }
            countDownTimer?.start()
        }else{
            tvTime.text = "取车中"
        }
        addView(timeView)
        timeView.setOnClickListener {
            val timeTag:Triple<String?,String?,Boolean?> = it.tag as Triple<String?,String?,Boolean?>
            // Timed cards always pass false as the third argument, whatever continueForTimeZero
            // holds.
            clickListener?.invoke(timeTag.first,timeTag.second,false)
        }
    }

    /**
     * The listener is read at click time, so setting or replacing it after cards are added still
     * takes effect.
     */
    fun setBayClickListener(clickView:(carId:String?,taskNo:String?,continueForTimeZero:Boolean?)->Unit) {
        clickListener = clickView
    }

}
