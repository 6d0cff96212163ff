/*
 * Builds a fresh ShuttleOrderReceivedFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 2.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleOrderReceivedFragment

class ShuttleOrderReceivedLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleOrderReceivedFragment()
    }

}
