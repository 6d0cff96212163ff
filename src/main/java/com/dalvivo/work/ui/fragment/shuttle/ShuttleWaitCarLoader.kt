/*
 * Builds a fresh ShuttleWaitCarFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 6.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleWaitCarFragment

class ShuttleWaitCarLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleWaitCarFragment()
    }

}
