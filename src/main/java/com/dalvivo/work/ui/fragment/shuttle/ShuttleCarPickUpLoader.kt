/*
 * Builds a fresh ShuttleCarPickUpFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 3.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleCarPickUpFragment

class ShuttleCarPickUpLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleCarPickUpFragment()
    }

}
