/*
 * Attaches a headless CancelSendCarFragment to an activity's FragmentManager under a fixed tag, or
 * reuses one already there, and forwards cancel requests to it. The constructor resolves the
 * manager and stores the fragment. submitCancel then gets the fragment's LiveData and hands it the
 * argument map. With any other Context, no fragment is held and submitCancel returns null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.fenviren.dj.dalvivo_check_control.common.extra.i

class CancelSendCarFragmentProvider {

    private var fragment: CancelSendCarFragment? = null

    constructor(context: Context) {
        val fm = if (context is AppCompatActivity) { //如果是Activity
            context.supportFragmentManager
        } else if (context is Fragment) { //如果是Fragment
            context.childFragmentManager
        } else {   // 其他
            i("CANCELWORK_FRAGMENT not support Context")
            null
        }
        fm?.let {
            fragment = obtainFragment(it)
        }
    }

    /**
     * Checks twice, with the second check inside a lock on this provider, so concurrent callers do
     * not each add a fragment.
     */
    private fun obtainFragment(fm: FragmentManager): CancelSendCarFragment {
        var _fragment = fragment
        if (_fragment == null) {
            synchronized(this) {
                _fragment = fragment
                if (_fragment == null) {
                    // Looking up the tag first reuses a fragment added earlier, for example by
                    // another provider on the same manager, so one manager holds one such
                    // fragment.
                    return if (fm.findFragmentByTag(CANCELWORK_FRAGMENT) == null) {
                        val fragment = CancelSendCarFragment()
                        // commitNow adds the fragment synchronously, so a lookup by tag made right
                        // after this already finds it.
                        fm.beginTransaction().add(fragment, CANCELWORK_FRAGMENT).commitNow()
                        _fragment = fragment
                        fragment
                    } else {
                        _fragment =
                            fm.findFragmentByTag(CANCELWORK_FRAGMENT) as CancelSendCarFragment
                        _fragment!!
                    }
                } else {
                    return _fragment!!
                }
            }
        } else {
            return _fragment!!
        }
    }

    fun submitCancel(map: Map<String, String?>?): LiveData<CancelSendCarEvent>? {
        // The LiveData is made first: with "free" or "cancelReserve" set, initArguments submits at
        // once and posts into it.
        val liveData = fragment?.getLiveData()
        fragment?.initArguments(map)
        return liveData
    }

    companion object {
        const val CANCELWORK_FRAGMENT = "CANCELWORK_FRAGMENT"
    }
}
