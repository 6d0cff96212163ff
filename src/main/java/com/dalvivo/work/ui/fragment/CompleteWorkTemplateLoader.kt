/*
 * Supplies a fresh CompleteWorkTemplateFragment whenever showFragment finds no fragment under its
 * tag; WorkFragmentFactory uses it for type 4.
 */
package com.dalvivo.work.ui.fragment

import com.dalvivo.work.ui.worktemplate.completework.view.CompleteWorkTemplateFragment

class CompleteWorkTemplateLoader: TemplateFragmentLoader() {
    override fun createFragment(): CompleteWorkTemplateFragment {
        return CompleteWorkTemplateFragment()
    }
}
