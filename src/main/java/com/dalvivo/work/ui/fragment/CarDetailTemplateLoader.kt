/*
 * Supplies a fresh CarDetailTemplateFragment whenever showFragment finds none under its tag.
 */
package com.dalvivo.work.ui.fragment

import com.dalvivo.work.ui.worktemplate.car.view.CarDetailTemplateFragment

class CarDetailTemplateLoader: TemplateFragmentLoader() {
    override fun createFragment(): CarDetailTemplateFragment {
        return CarDetailTemplateFragment()
    }
}
