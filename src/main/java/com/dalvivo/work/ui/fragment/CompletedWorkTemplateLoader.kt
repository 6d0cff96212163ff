/*
 * Supplies a fresh CompletedWorkTemplateFragment on demand. WorkFragmentFactory falls back to it
 * for every unmatched type.
 */
package com.dalvivo.work.ui.fragment

import com.dalvivo.work.ui.worktemplate.completework.view.CompletedWorkTemplateFragment

class CompletedWorkTemplateLoader: TemplateFragmentLoader() {
    override fun createFragment(): CompletedWorkTemplateFragment {
        return CompletedWorkTemplateFragment()
    }
}
