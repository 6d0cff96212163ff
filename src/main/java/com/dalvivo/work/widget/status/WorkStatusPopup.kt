/*
 * Dropdown popup for switching work status, anchored under a TextView. Construction inflates the
 * layout and configures the window, and only then binds the three option views to this click
 * handler, because those lateinit fields are set during inflation. showPop records the current
 * status and shows or hides the listening option. A click sends the tapped option's trimmed text
 * and the id WorkStatusEnum gives for it to selected, unless it matches the recorded status, and
 * always dismisses.
 */
package com.dalvivo.work.widget.status

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.work.R

class WorkStatusPopup(
    private val context: Activity,
    private val selected: (status: String, id: Int) -> Unit
) : PopupWindow(), View.OnClickListener {
    private lateinit var tvStartWork: TextView
    private lateinit var tvRest: TextView
    private lateinit var tvStartWorkListen: TextView

    private var currentStatus: String? = null

    init {
        // Must run before bindClickListeners, which reads the view fields this sets.
        initViews()
        bindClickListeners()
    }

    private fun setupPopup() {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable with a background drawable lets an outside touch or
        // back press close the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 将Activity窗口透明度设为1f，完全不透明
        setWindowAlpha(1f)
    }

    private fun bindClickListeners() {
        tvStartWork.setOnClickListener(this)
        tvRest.setOnClickListener(this)
        tvStartWorkListen.setOnClickListener(this)
    }

    private fun initViews() {
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_work_status, null)
        contentView = popView
        tvStartWorkListen = popView.findViewById(R.id.tv_start_work_listener)
        tvStartWork = popView.findViewById(R.id.tv_start_work)
        tvRest = popView.findViewById(R.id.tv_rest)
        setupPopup()
    }

    override fun onClick(v: View) {
        val text = (v as TextView).getTrimmedText()
        // The text is compared with the statusDesc passed to showPop, so re-picking the current
        // status only dismisses.
        if (text == currentStatus) {
            // do nothing
        } else {
            selected(text, WorkStatusEnum.getStatusId(text))
        }
        dismiss()
    }


    private fun setWindowAlpha(alpha: Float) {
        val window: Window = context.window
        val params = window.attributes
        params.alpha = alpha
        // Acts on the host Activity's window, not the popup: the alpha goes into its attributes,
        // the dim-behind flag is added, and the attributes are written back so the change applies.
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = params
    }


    fun showPop(view: TextView, statusDesc: String) {
        val width = view.width
        // Shifts the popup left by a quarter of the anchor's width. For example, a 200 px anchor
        // places it 50 px left of the anchor's left edge.
        showAsDropDown(view, -(width / 4), 0)
        // Overwritten on every show, so onClick compares against the status given for this
        // showing.
        currentStatus = statusDesc

        if (AppPreferences.instance.cityDistributeTaskSwitch) {
            tvStartWorkListen.visibility = View.VISIBLE
            // When listening is already open the option shows the close text, otherwise the open
            // text. Its label is what onClick later passes to selected.
            tvStartWorkListen.text = if (AppPreferences.instance.workListenOpen) {
                context.getString(R.string.work_start_work_listener_close)
            } else {
                context.getString(R.string.work_start_work_listener_open)
            }
        } else {
            tvStartWorkListen.visibility = View.GONE
        }
    }
}
