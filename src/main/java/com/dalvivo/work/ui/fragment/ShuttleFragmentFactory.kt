/*
 * Turns a shuttle type code into the loader for that screen, then lets the loader show it in the
 * activity's content container. The code doubles as the tag suffix, so each code keeps its own
 * fragment instance. The call needs a FragmentManager that can still commit, because showFragment
 * commits synchronously.
 */
package com.dalvivo.work.ui.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalvivo.work.ui.fragment.shuttle.ShuttleCarDetailLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleCarPickUpLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleCompletedLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleOrderReceivedLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleUnCompleteLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleUnPayLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleWaitCarLoader
import com.dalvivo.work.ui.fragment.shuttle.ShuttleWaitSendCarLoader

class ShuttleFragmentFactory : FragmentFactory() {
    /**
     * Joined with the type to form the tag; for example, type 7 gives "Shuttle_7".
     */
    private val tagPrefix = "Shuttle_"

    fun createShuttleFragment(activity: AppCompatActivity, type: Int): Fragment {
        val fragmentManager = activity.supportFragmentManager
        // Codes 4, 5 and any other unlisted value fall to ShuttleCompletedLoader, the same class
        // as code 9. They still get their own tag, such as "Shuttle_4", and so a separate
        // instance.
        val templateFragmentLoader: TemplateFragmentLoader = when (type) {
            2 -> ShuttleOrderReceivedLoader()
            3 -> ShuttleCarPickUpLoader()
            1 -> ShuttleCarDetailLoader()
            6 -> ShuttleWaitCarLoader()
            7 -> ShuttleWaitSendCarLoader()
            8 -> ShuttleUnPayLoader()
            9 -> ShuttleCompletedLoader()
            10 -> ShuttleUnCompleteLoader()
            else -> ShuttleCompletedLoader()
        }
        return templateFragmentLoader.showFragment(fragmentManager, type, tagPrefix)
    }
}
