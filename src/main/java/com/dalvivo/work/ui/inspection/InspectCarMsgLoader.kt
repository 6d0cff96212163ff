/*
 * Builds a fresh InspectCarMsgFragment on demand; InspectCarFragmentFactory uses it for type 1.
 */
package com.dalvivo.work.ui.inspection

import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarMsgFragment

class InspectCarMsgLoader: InspectFragmentLoader() {
    override fun createFragment(): InspectCarMsgFragment {
        return InspectCarMsgFragment()
    }
}
