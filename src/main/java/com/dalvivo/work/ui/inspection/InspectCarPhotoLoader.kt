/*
 * Builds a fresh InspectCarPhotoFragment on demand; InspectCarFragmentFactory uses it for type 0
 * and every unknown type.
 */
package com.dalvivo.work.ui.inspection

import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarPhotoFragment

class InspectCarPhotoLoader: InspectFragmentLoader() {
    override fun createFragment(): InspectCarPhotoFragment {
        return InspectCarPhotoFragment()
    }
}
