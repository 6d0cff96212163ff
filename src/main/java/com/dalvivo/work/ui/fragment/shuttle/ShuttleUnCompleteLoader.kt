/*
 * Builds a fresh ShuttleUnCompleteFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 10.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleUnCompleteFragment

class ShuttleUnCompleteLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleUnCompleteFragment()
    }

}
