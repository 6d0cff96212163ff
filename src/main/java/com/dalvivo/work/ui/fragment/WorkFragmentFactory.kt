/*
 * Maps a work type code to its template loader and shows that fragment under the tag "Work_" plus
 * the code.
 */
package com.dalvivo.work.ui.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class WorkFragmentFactory : FragmentFactory() {
    private val tagPrefix = "Work_"
    fun createWorkFragment(activity: AppCompatActivity, type: Int): Fragment {
        val fragmentManager = activity.supportFragmentManager
        // Types 2 and 6 share a fragment class but get the tags "Work_2" and "Work_6", so they
        // hold two instances. Codes 0, 5 and any other unlisted value go to
        // CompletedWorkTemplateLoader.
        val templateFragmentLoader: TemplateFragmentLoader = when (type) {
            1 -> CarDetailTemplateLoader()
            2, 6 -> PickingCarTemplateLoader()
            3 -> OperatingCarTemplateLoader()
            4 -> CompleteWorkTemplateLoader()
            else -> CompletedWorkTemplateLoader()
        }
        return templateFragmentLoader.showFragment(fragmentManager, type, tagPrefix)
    }
}
