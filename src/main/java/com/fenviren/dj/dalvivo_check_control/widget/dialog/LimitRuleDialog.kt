/*
 * Shows a 220dp-wide, full-height panel at the top-right edge where the user picks today, tomorrow
 * or both, and reports the choice through selected. The init block builds it in a fixed order:
 * setupWindow inflates the layout and sets the tags 1 and 2, then both days are selected, then the
 * listeners are attached. The confirm button reports those tags, and updateSelection compares
 * against them to restore an earlier choice. show hides the system bars through ImmersionBar, and
 * dismiss destroys that bar state.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx

/**
 * selected receives null for both days, 1 for today only and 2 for tomorrow only.
 */
class LimitRuleDialog(
    private val activity: Activity,
    val selected: (Int?) -> Unit
) : Dialog(activity, R.style.BaseDialogStyle) {

    init {
        initViews()
    }

    /**
     * setupWindow must run first because it sets the content view; before that, findViewById would
     * find no views.
     */
    private fun initViews() {
        setupWindow()
        selectBothDays()
        initListener()
    }

    /**
     * Selecting both days is the default state and also the state restored by reset.
     */
    private fun selectBothDays() {
        findViewById<TextView>(R.id.tv_limit_today).isSelected = true
        findViewById<TextView>(R.id.tv_limit_tomorrow).isSelected = true
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_reset).clickWithTrigger {
            selectBothDays()
        }
        // At least one of the two days always stays selected
        findViewById<TextView>(R.id.tv_limit_today).clickWithTrigger {
            // If both days are selected, tapping today deselects it. If only today is selected, it
            // becomes !false, which is true, so it stays selected.
            if (it.isSelected) {
                it.isSelected = !findViewById<TextView>(R.id.tv_limit_tomorrow).isSelected
            } else {
                // Tapping an unselected day adds it and never deselects the other day.
                it.isSelected = true
            }
        }
        findViewById<TextView>(R.id.tv_limit_tomorrow).clickWithTrigger {
            if (it.isSelected) {
                it.isSelected = !findViewById<TextView>(R.id.tv_limit_today).isSelected
            } else {
                it.isSelected = true
            }
        }
        // Both days selected is reported as null, otherwise the selected day's tag
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            val day = if (findViewById<TextView>(R.id.tv_limit_today).isSelected && findViewById<TextView>(
                    R.id.tv_limit_tomorrow
                ).isSelected
            ) null else {
                // The casts work because setupWindow stored Int tags; for example, with only
                // tomorrow selected, day becomes 2.
                if (findViewById<TextView>(R.id.tv_limit_today).isSelected) findViewById<TextView>(
                    R.id.tv_limit_today
                ).tag as Int
                else findViewById<TextView>(R.id.tv_limit_tomorrow).tag as Int
            }
            selected.invoke(day)
            dismiss()
        }
    }

    private fun setupWindow() {
        // The layout is inflated with no parent, so the window size is set explicitly below.
        setContentView(layoutInflater.inflate(R.layout.dialog_limit_rule, null))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setLayout(
                context.dpToPx(220),
                WindowManager.LayoutParams.MATCH_PARENT
            )
            // END|TOP gravity, full height and the right-side animation make the dialog appear as
            // a panel at the right edge.
            setGravity(Gravity.END or Gravity.TOP)
            setWindowAnimations(R.style.RightDialogAnimation)
        }
        findViewById<TextView>(R.id.tv_limit_today).tag = 1
        findViewById<TextView>(R.id.tv_limit_tomorrow).tag = 2
    }

    override fun dismiss() {
        super.dismiss()
        ImmersionBar.destroy(activity,this)
    }

    override fun show() {
        super.show()
       // This runs after super.show so the dialog window is showing when the bars are hidden.
       ImmersionBar.with(activity,this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * Only a value equal to today's tag (1) selects today alone; any other non-null value, such as
     * 2 or 7, selects tomorrow alone.
     */
    fun updateSelection(integer: Int?) {
        if (integer == null) {
            selectBothDays()
        } else {
            if (integer == findViewById<TextView>(
                    R.id.tv_limit_today
                ).tag
            ) {
                findViewById<TextView>(
                    R.id.tv_limit_today
                ).isSelected = true
                findViewById<TextView>(
                    R.id.tv_limit_tomorrow
                ).isSelected = false
            } else {
                findViewById<TextView>(
                    R.id.tv_limit_today
                ).isSelected = false
                findViewById<TextView>(
                    R.id.tv_limit_tomorrow
                ).isSelected = true
            }
        }
    }
}
