/*
 * A retained fragment with no view. When created, it releases itself from a shared holder
 * registry, then logs each BleResult posted on the "cartask_bleInfo" bus channel. It then gets a
 * BleHolderViewModel tied to its lifecycle and observes that ViewModel's state with an observer
 * that ignores the values. One HolderFragmentManager in the companion is shared by every instance.
 * Its two maps link an Activity or parent Fragment to a holder, and release and the destroy
 * callbacks remove those entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.ble.view

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.common.extra.i
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.ble.viewmodel.BleHolderViewModel

class BleHolderFragment : Fragment() {


    companion object {
        /**
         * Used as the Log tag by HolderFragmentManager's destroy callbacks.
         */
        private var TAG = "BleHolderFragment"
        /**
         * A single manager shared by every BleHolderFragment, created when the companion is first
         * used.
         */
        private val holderManager = HolderFragmentManager()

        /**
         * An observer that does nothing keeps the ViewModel's LiveData active while the fragment
         * is started, without reacting to any value.
         */
        private object EmptyObserver : Observer<ViewState> {
            override fun onChanged(t: ViewState?) {
            }
        }
    }

    private var viewModel: BleHolderViewModel? = null

    init {
        // Retaining the instance keeps this fragment and its viewModel field across configuration
        // changes, so onCreate and its observers run once rather than after each recreation.
        retainInstance = true
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(BleHolderViewModel::class.java)
        // The ViewModel receives this fragment's lifecycle events until onDestroy removes it.
        viewModel?.let { lifecycle.addObserver(it) }
    }

    private fun initData() {
        LiveDataBus.get()
            .with("cartask_bleInfo", BleResult::class.java)
            .observeEvent(this, object : Observer<BleResult> {
                override fun onChanged(bean: BleResult?) {
                    i("BleHolderFragment=$bean")
                }
            })

    }

    class HolderFragmentManager {
        /**
         * Keyed by the host Activity or parent Fragment, so an entry must be removed once that
         * host goes away.
         */
        private val activityFragments = HashMap<Activity, BleHolderFragment>()
        private val parentFragments = HashMap<Fragment, BleHolderFragment>()

        init {
            val callbacks = object : ActivityCallbacksAdapter() {
                override fun onActivityDestroyed(activity: Activity) {
                    // remove returns the old holder, so this logs only when an entry was still
                    // present at destroy time.
                    if (this@HolderFragmentManager.activityFragments.remove(activity) != null) {
                        Log.e(
                            TAG,
                            "Failed to save a ViewModel for $activity"
                        )
                    }
                }
            }
        }

        private val parentDestroyedCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, parentFragment: Fragment) {
                super.onFragmentDestroyed(fm, parentFragment)
                if (this@HolderFragmentManager.parentFragments.remove(parentFragment) != null) {
                    Log.e(
                        TAG,
                        "Failed to save a ViewModel for $parentFragment"
                    )
                }
            }
        }

        /**
         * Picks the map by where the holder sits. A holder nested in a parent fragment is keyed by
         * that parent, and otherwise by its activity. If neither is attached, nothing is removed.
         */
        fun release(holderFragment: Fragment) {
            val parentFragment = holderFragment.parentFragment
            if (parentFragment != null) {
                this.parentFragments.remove(parentFragment)
                // Unregistering is skipped when the parent's FragmentManager is null.
                parentFragment.fragmentManager?.unregisterFragmentLifecycleCallbacks(this.parentDestroyedCallback)
            } else {
                val activity = holderFragment.activity
                if (activity != null) {
                    this.activityFragments.remove(activity)

                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any registry entry for this fragment's host before the bus and state observers
        // are set up.
        BleHolderFragment.holderManager.release(this)
        initData()
        // The ViewModel is created here, so observeState must run after it.
        initViewModel()
        observeState()
    }

    override fun onDestroy() {
        // viewModel is null if onCreate never ran, so nothing is removed.
        viewModel?.let { lifecycle.removeObserver(it) }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun observeState() {
        // The fragment is the owner, since this headless holder never has a view.
        viewModel?.viewState()?.observe(this, EmptyObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
