/*
 * Builds a fresh ShuttleCarDetailFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 1.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleCarDetailFragment

class ShuttleCarDetailLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleCarDetailFragment()
    }

}
