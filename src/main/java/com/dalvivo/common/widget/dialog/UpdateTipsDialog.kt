/*
 * Shows an update prompt in the shared tip layout and reports the user's choice through tapSure as
 * a single Boolean. A caller sets the message with setTips, then picks two buttons
 * (setButtonTexts) or one (showSingleButton). In the two-button layout, cancel reports false and
 * sure reports true, and each closes the dialog.
 */
package com.dalvivo.common.widget.dialog

import android.content.Context
import android.view.View
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setTextContent
import com.dalvivo.common.R
import com.dalvivo.common.widget.base.BaseInitDialog
import kotlinx.android.synthetic.main.dialog_tip_popup.*

class UpdateTipsDialog(context: Context, val tapSure: (Boolean) -> Unit) :
    BaseInitDialog(context) {

    override fun inflateContent() {
        val view = layoutInflater.inflate(R.layout.dialog_tip_popup, null)
        setContentView(view)
    }

    override fun initListeners() {
        btn_cancel.setOnClickWithTrigger {
            tapSure(false)
            dismiss()
        }
        btn_sure.setOnClickWithTrigger {
            tapSure(true)
            dismiss()
        }
        btn_sure_single.setOnClickWithTrigger {
            // Unlike the two-button pair, this button does not dismiss the dialog, so closing it
            // is left to the tapSure handler.
            tapSure(true)
        }
    }

    fun setTips(tips: String) {
        tv_tips_content.text = tips
        // The description line is hidden every time, so only the main message appears.
        tv_tips_desc.visibility = View.GONE
    }


    fun setButtonTexts(strCancel: String, strSure: String) {
        if (strCancel.isNotEmpty()) {
            setTextContent(btn_cancel, strCancel)
        }
        if (strSure.isNotEmpty()) {
            setTextContent(btn_sure, strSure)
        }
        btn_sure_single.visibility = View.GONE
        btn_sure.visibility = View.VISIBLE
        btn_cancel.visibility = View.VISIBLE
    }

    fun showSingleButton(strSure: String?) {
        // Null or empty input keeps the button's current text from the layout.
        if (!strSure.isNullOrEmpty()) {
            btn_sure_single.text = strSure
        }
        btn_sure_single.visibility = View.VISIBLE
        btn_sure.visibility = View.GONE
        btn_cancel.visibility = View.GONE
    }

}
