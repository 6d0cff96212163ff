package com.dalvivo.base.widget.dialog

import android.app.Dialog
import android.content.Context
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
     * A non-Int value must be a String, or the cast throws.
     */
    fun show(tips: Any) = when(tips) {
        is Int -> showRes(tips)
        else -> showText(tips as String)
    }

    private fun showText(s: String) {
        if (s.isEmpty()) {
        }
    }

    private fun showRes(@StringRes i: Int) {
    }
}
