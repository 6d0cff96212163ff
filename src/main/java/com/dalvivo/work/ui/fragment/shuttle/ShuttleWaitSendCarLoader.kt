/*
 * Builds a fresh ShuttleWaitSendCarFragment when showFragment finds none under its tag.
 * ShuttleFragmentFactory chooses it for type 7.
 */
package com.dalvivo.work.ui.fragment.shuttle

import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.TemplateFragmentLoader
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleWaitSendCarFragment

class ShuttleWaitSendCarLoader : TemplateFragmentLoader() {
    override fun createFragment(): Fragment {
        return ShuttleWaitSendCarFragment()
    }

}
