/*
 * Binds the common fragment layout and leaves the default status bar setup empty.
 */
package com.dalvivo.newcommon.common.ui.view

import com.dalvivo.newbase.databinding.FragmentCommonBinding
import com.dalvivo.newbase.view.BaseViewDelegate

class CommonViewDelegate : BaseViewDelegate<FragmentCommonBinding>() {

    override fun initDefaultStatusBar() {
    }

}
