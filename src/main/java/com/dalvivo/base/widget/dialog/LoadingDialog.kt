package com.dalvivo.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.dalvivo.base.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    init {
        setupView()
    }

    private fun setupView() {
        setContentView(layoutInflater.inflate(R.layout.dialog_loading, null))
        // Back key dismisses it, but touching outside does not.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    /**
     * Sets the tips text and shows the dialog. An Int is a string resource; any other value is
     * shown as its text.
     */
    fun show(tips: Any) {
        setTips(tips)
        show()
    }

    /**
     * Sets the tips text only. An Int is a string resource; any other value is shown as its text.
     */
    fun setTips(tips: Any) = when(tips) {
        // 0 (CodeState's default) means no text.
        0 -> showText("")
        is Int -> showRes(tips)
        else -> showText(tips.toString())
    }

    private fun showText(s: String) {
        val tipsView = findViewById<TextView>(R.id.tv_loading_tips)
        tipsView?.text = s
        // An empty text leaves only the spinner.
        tipsView?.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showRes(@StringRes i: Int) {
        showText(context.getString(i))
    }
}
