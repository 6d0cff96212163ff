/*
 * Builds a fresh ShuttleUnPayFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 8.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleUnPayFragment

class ShuttleUnPayLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleUnPayFragment()
    }

}
