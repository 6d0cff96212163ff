/*
 * Shows the virtual-location tips layout with its own window animation; neither the back key nor
 * outside touches dismiss it.
 */
package com.dalvivo.base.widget.dialog

import android.app.Dialog
import android.content.Context
import com.dalvivo.base.R

class VirtualLocationTipsDialog(context: Context) : Dialog(context, R.style.BaseTipsDialogStyle) {
    init {
        setupView()
    }

    private fun setupView() {
        setContentView(layoutInflater.inflate(R.layout.dialog_virtual_location_tips, null))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.BaseTipsDialogAnim)
    }
}
