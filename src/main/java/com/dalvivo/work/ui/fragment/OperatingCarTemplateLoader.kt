/*
 * Supplies a fresh OperatingCarTemplateFragment on demand; WorkFragmentFactory picks it for type
 * 3.
 */
package com.dalvivo.work.ui.fragment

import com.dalvivo.work.ui.worktemplate.car.view.OperatingCarTemplateFragment

class OperatingCarTemplateLoader: TemplateFragmentLoader() {
    override fun createFragment(): OperatingCarTemplateFragment {
       return OperatingCarTemplateFragment()
    }
}
