/*
 * Builds a fresh InspectCarDetailFragment on demand; InspectCarFragmentFactory uses it for type 2.
 */
package com.dalvivo.work.ui.inspection

import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarDetailFragment

class InspectCarDetailLoader: InspectFragmentLoader() {
    override fun createFragment(): InspectCarDetailFragment {
        return InspectCarDetailFragment()
    }
}
