/*
 * Plain dialog with BaseDialogStyle that builds its content and then its listeners while it is
 * being constructed.
 */
package com.dalvivo.common.widget.base

import android.app.Dialog
import android.content.Context
import com.dalvivo.common.R

abstract class BaseInitDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle) {

    /**
     * Runs before subclass properties are assigned, so overrides must not read those properties
     * directly.
     */
    init {
        inflateContent()
        initListeners()
    }

    abstract fun initListeners()

    abstract fun inflateContent()

}
