/*
 * Supplies a fresh PickingCarTemplateFragment on demand; WorkFragmentFactory picks it for both
 * type 2 and type 6.
 */
package com.dalvivo.work.ui.fragment

import com.dalvivo.work.ui.worktemplate.car.view.PickingCarTemplateFragment

class PickingCarTemplateLoader: TemplateFragmentLoader() {
    override fun createFragment(): PickingCarTemplateFragment {
        return PickingCarTemplateFragment()
    }
}
