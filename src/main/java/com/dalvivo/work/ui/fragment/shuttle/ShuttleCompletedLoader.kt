/*
 * Builds a fresh ShuttleCompletedFragment on demand. ShuttleFragmentFactory uses it for type 9 and
 * for every unmapped type.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleCompletedFragment

class ShuttleCompletedLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleCompletedFragment()
    }

}
