/*
 * Tip dialog showing a message, an optional description, and either a cancel/confirm button pair
 * or a single button. Each button passes its choice and the stored index to the tapSure callback,
 * and setIndex sets that index before the tap. setButtonTexts and showSingleButton switch between
 * the two button layouts.
 */
package com.dalvivo.newbase.widget

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setTextContent
import com.dalvivo.newbase.R
import com.dalvivo.newbase.widget.dialog.BaseDialog

class CommonTipDialog(context: Context, private val tapSure: (Boolean, Int) -> Unit) : BaseDialog(context) {

    companion object {
    }

    /**
     * Passed back unchanged as the second tapSure argument; it stays 0 unless setIndex is called.
     */
    private var index = 0

    override fun initListener() {
        findViewById<Button>(R.id.btn_cancel).setOnClickWithTrigger {
            tapSure(false, index)
            dismiss()
        }
        findViewById<Button>(R.id.btn_sure).setOnClickWithTrigger {
            tapSure(true, index)
            dismiss()
        }
        // Reports true like btn_sure but does not dismiss, so the dialog stays showing after the
        // tap.
        findViewById<Button>(R.id.btn_sure_single).setOnClickWithTrigger {
            tapSure(true, index)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_common_tip

    fun showTips(tipsText: String, descText: String? = null) {
        findViewById<TextView>(R.id.tv_tips_content).text = tipsText
        // A null description hides the description view; any non-null text, even an empty one,
        // shows it.
        if (descText == null) {
            findViewById<TextView>(R.id.tv_tips_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_tips_desc).text = descText
            findViewById<TextView>(R.id.tv_tips_desc).visibility = View.VISIBLE
        }
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setButtonTexts(cancelText: String, sureText: String) {
        findViewById<Button>(R.id.btn_cancel).setTextContent(cancelText)
        findViewById<Button>(R.id.btn_sure).setTextContent(sureText)
        // Shows the two-button pair and hides the single button, which reverses what
        // showSingleButton does.
        findViewById<Button>(R.id.btn_sure_single).visibility = View.GONE
        findViewById<Button>(R.id.btn_sure).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
    }

    fun showSingleButton(singleText: String) {
        findViewById<Button>(R.id.btn_sure_single).text = singleText
        findViewById<Button>(R.id.btn_sure_single).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_sure).visibility = View.GONE
        findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
    }
}
