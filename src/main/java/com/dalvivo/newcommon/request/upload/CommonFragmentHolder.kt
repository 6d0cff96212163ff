/*
 * Takes the host's FragmentManager (an activity's support manager or a fragment's child manager)
 * and reuses or adds a headless CommonFragment under a fixed tag. request then forwards a signal
 * and its params to that fragment and returns its LiveData. Any other host leaves the fragment
 * null, so request returns null.
 */
package com.dalvivo.newcommon.request.upload

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData

import com.dalvivo.base.StringTracker
import com.dalvivo.newcommon.common.ui.view.CommonFragment

/**
 * context is the host: an activity or a fragment. Keeps one headless CommonFragment per FragmentManager under a fixed tag and forwards requests to
 * it.
 */
class CommonFragmentHolder(context: Any) {
    private var fragment: CommonFragment? = null

    init {
        val fragmentManager = when (context) {
            is AppCompatActivity -> {
                context.supportFragmentManager
            }
            is Fragment -> {
                context.childFragmentManager
            }
            else -> {
                // null.apply runs the tracking call but still yields null, so no fragment is
                // obtained.
                null.apply {
                    StringTracker.track("COMMON_FRAGMENT not support Context")
                }
            }
        }

        fragmentManager?.let {
            fragment = obtainFragment(it)
        }

    }

    private fun obtainFragment(fragmentManager: FragmentManager): CommonFragment {
        // The cached fragment wins. Otherwise, inside the lock, a tagged fragment is reused or a
        // new one is committed immediately, so later lookups find it.
        return fragment ?: synchronized(this) {
            fragment ?: if (fragmentManager.findFragmentByTag(COMMON_FRAGMENT) == null) {
                CommonFragment().also {
                    fragmentManager.beginTransaction()
                            .add(it, COMMON_FRAGMENT)
                            .commitNowAllowingStateLoss()
                }
            } else {
                fragmentManager.findFragmentByTag(COMMON_FRAGMENT) as CommonFragment
            }
        }
    }

    /**
     * 间接控制[CommonFragment]进行信令发送
     */
    fun request(signal: Int, params: Map<String, Any>): LiveData<Result>? {
        // handleEvent runs before createViewModel, and both are skipped when there is no fragment.
        fragment?.handleEvent(signal, params)
        return fragment?.createViewModel()
    }

    companion object {
        private const val COMMON_FRAGMENT = "COMMON_FRAGMENT"
    }
}
