/*
 * Builds a confirm dialog in code (title, content and two equal-width buttons) whose button labels
 * and content depend on a numeric state. The owner calls setState after show and may call
 * showCheckDestination to fill the content. Each button dismisses the dialog, then reports whether
 * it was the confirm button, along with the state that was current when it was pressed.
 */
package com.dalvivo.work.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvivo.work.R
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean

/**
 * Tells the worker that the job's parking changed and asks how to go on.
 * The callback gets (true, state) for the confirm button and (false, state) for the other one.
 * States: 0 grab anyway, 1 pick-up with cancel reservation, 2 pick-up with cancel and pay,
 * 3 the return parking is over its stop limit (confirm = choose another parking).
 */
class ParkingChangeTipDialog(
    context: Context,
    private val callback: (isConfirm: Boolean, state: Int) -> Unit
) : Dialog(context) {

    /**
     * This field is read at click time, so the callback reports the latest setState value, not the
     * one set at construction.
     */
    private var state = 0

    private val tvTitle = TextView(context)
    private val tvContent = TextView(context)
    private val btnCancel = Button(context)
    private val btnConfirm = Button(context)

    init {
        // This converts 16dp to pixels; for example, a density of 2.0 gives a padding of 32px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setText(R.string.work_parking_change_title)
        root.addView(tvTitle)
        root.addView(tvContent)
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // With a width of 0 and a weight of 1, the two buttons split the row equally; the second
        // button gets its own copy of the params.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        buttons.addView(btnCancel, params)
        buttons.addView(btnConfirm, LinearLayout.LayoutParams(params))
        root.addView(buttons)
        setContentView(root)
        btnCancel.setOnClickListener {
            // The dialog dismisses before running the callback, so the callback may open a page or
            // show this dialog again.
            dismiss()
            callback(false, state)
        }
        btnConfirm.setOnClickListener {
            dismiss()
            callback(true, state)
        }
        // Construction starts in state 0 labels.
        setState(0)
    }

    fun setState(state: Int) {
        this.state = state
        // Only state 3 writes the content text; the other states keep whatever
        // showCheckDestination last set.
        when (state) {
            1 -> {
                btnCancel.setText(R.string.work_cancel_reserve)
                btnConfirm.setText(R.string.work_parking_change_continue)
            }
            2 -> {
                btnCancel.setText(R.string.work_cancel_and_pay)
                btnConfirm.setText(R.string.work_parking_change_continue)
            }
            3 -> {
                tvContent.setText(R.string.work_parking_change_overstop)
                btnCancel.setText(R.string.work_parking_change_go_on)
                btnConfirm.setText(R.string.work_parking_change_choose)
            }
            else -> {
                btnCancel.setText(R.string.cancel)
                btnConfirm.setText(R.string.work_parking_change_continue)
            }
        }
    }

    /**
     * The distance is divided by 1000 and shown with one decimal place, so 1500 shows as 1.5.
     */
    fun showCheckDestination(bean: CheckDestinationBean) {
        var content = context.getString(
            R.string.work_parking_change_content,
            bean.toParkingName,
            String.format("%.1f", bean.toDistance / 1000.0)
        )
        // A null showPrice is treated as false, so no amount line is added.
        if (bean.showPrice == true) {
            content += context.getString(R.string.work_parking_change_amount, bean.amount)
        }
        tvContent.text = content
    }
}
