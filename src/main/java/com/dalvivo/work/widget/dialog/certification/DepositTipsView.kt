/*
 * Deposit-step panel that inflates view_verified_tips into this FrameLayout and makes the deposit
 * tips text visible. Taps are reported through one listener with a code: 0 for the done button and
 * 1 for the tips text. setCurrentStatus sets the button label and both step texts. Child views are
 * looked up lazily and cached by id.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.widget.TypefaceButton
import com.dalvivo.base.widget.TypefaceTextView
import com.dalvivo.work.R

/**
 * 押金页提示
 */
class DepositTipsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        UploadStatusView {

    /**
     * This stays null until setListener is called; taps before that do nothing.
     */
    private var listener: ((Int) -> Unit)? = null


    constructor(context: Context) : this(context, null)

    /**
     * Views are inflated before listeners attach, and the click lambdas read listener at tap time,
     * so setting it later still works.
     */
    init {
        initViews()
        initListener()
    }

    override fun initViews() {
        // The layout is inflated without a parent and then added as this view's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.view_verified_tips, null))
        (findViewCached(R.id.tv_deposit_tips) as TypefaceTextView).visibility = View.VISIBLE

    }

    override fun setCurrentStatus(status: Int) {
        (findViewCached(R.id.btn_done) as TypefaceButton).setText(R.string.work_done_deposit)
        setStepInfo(R.string.work_deposit_tips1, R.string.work_deposit_tips2)
    }

    override fun setListener(click: (Int) -> Unit) {
        this.listener = click
    }

    override fun setFailedDesc(desc: String) {

    }

    fun initListener() {
        (findViewCached(R.id.btn_done) as TypefaceButton).setOnClickWithTrigger {
            // Code 0 means the done button was tapped.
            listener?.invoke(0)
        }
        (findViewCached(R.id.tv_deposit_tips) as TypefaceTextView).setOnClickWithTrigger {
            // Code 1 means the deposit tips text was tapped.
            listener?.invoke(1)
        }
    }

    private fun setStepInfo(step1: Int, step2: Int) {
        (findViewCached(R.id.tv_step_info_1) as TypefaceTextView).setText(step1)
        (findViewCached(R.id.tv_step_info_2) as TypefaceTextView).setText(step2)
    }

    /**
     * The map is created on first lookup and maps ids to found views.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private fun findViewCached(@IdRes id: Int): View? {

        if (this.viewCache == null) {
            this.viewCache = hashMapOf<Int, View?>()
        }

        var view = this.viewCache!![Integer.valueOf(id)]

        // Null entries are looked up again, so an id that is not found is retried on each call;
        // the callers' casts throw if the id is absent.
        if (view == null) {
            view = this.findViewById<View>(id)
            this.viewCache!![Integer.valueOf(id)] = view
        }
        return view
    }

}
