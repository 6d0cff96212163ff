/*
 * Adds a single UploadVideoFragment to an activity or parent fragment so the upload loop runs
 * without UI. The constructor picks the supportFragmentManager or childFragmentManager from the
 * context. It then reuses a fragment already under the tag or adds a new one. Any other context is
 * logged and leaves no fragment, so attach does nothing.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo

class UploadVideoLauncher(context: Context) {

    private var uploadVideoFragment: UploadVideoFragment? = null

    init {
        val fragmentManager = when (val host: Any = context) {
            is AppCompatActivity -> host.supportFragmentManager
            is Fragment -> host.childFragmentManager
            else -> {
                logInfo("UPLOADVIDEO_FRAGMENT not support Context")
                null
            }
        }
        fragmentManager?.apply {
            uploadVideoFragment = getOrCreateFragment(this)
        }
    }


    /**
     * The tag lookup lets a recreated host reuse the retained fragment instead of adding a second
     * one. commitNow adds it at once, so a later lookup finds it.
     */
    private fun getOrCreateFragment(manager: FragmentManager): UploadVideoFragment {
        return uploadVideoFragment ?: synchronized(this) {
            uploadVideoFragment ?: if (manager.findFragmentByTag("UPLOADVIDEO_FRAGMENT") == null) {
                val uploadVideoFragment = UploadVideoFragment()
                manager.beginTransaction().add(uploadVideoFragment,
                        "UPLOADVIDEO_FRAGMENT")
                        .commitNow()
                uploadVideoFragment
            } else {
                (manager.findFragmentByTag("UPLOADVIDEO_FRAGMENT") as UploadVideoFragment)
            }
        }
    }

    /**
     * attach 时
     */
    fun attach() {
        uploadVideoFragment?.onAttachHook()
    }

    companion object

}
