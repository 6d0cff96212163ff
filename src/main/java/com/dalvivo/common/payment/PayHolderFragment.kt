/*
 * Runs one payment flow for a FragmentActivity through a headless fragment. The companion's
 * holderFragmentFor finds that fragment by HOLDER_TAG, or returns one still waiting to be created,
 * or adds a new one and marks it pending until its onCreate calls detach. Once created, the
 * fragment gets a PayHolderViewModel and observes its state. CodeState shows the loading dialog,
 * EmptyState hides it, ErrorInfo shows a toast, and PayConfigState starts payment. Callers start
 * the flow with queryPayResult or handleState, and startPay then sends types 3 and 10 to WeChat
 * through the view model and every other type to payWithAlipay.
 */
package com.dalvivo.common.payment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.bluetooth.view.ActivityLifecycleAdapter
import com.dalvivo.common.common.model.PayConfigBean
import com.dalvivo.common.widget.dialog.PaymentDialog
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Deferred

/**
 * successCallBack runs only on the session-expired or retry-later errors, just before the activity
 * is finished; initTypeCallBack is only stored here.
 */
class PayHolderFragment(
    val successCallBack: (() -> Unit)? = null,
    val initTypeCallBack: ((View, View) -> Unit)? = null
) : Fragment() {
    private lateinit var mWXAPI: IWXAPI
    /**
     * Assigned from outside this class; onDestroy checks isInitialized first, because reading an
     * unassigned lateinit throws.
     */
    lateinit var mDeferred: Deferred<Map<String, String>>
    private var viewModel: PayHolderViewModel? = null
    /**
     * Both recreated in onAttach, so the dialogs always belong to the current activity.
     */
    private var mLoadingDialog: LoadingDialog? = null
    internal lateinit var mPaymentDialog: PaymentDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mLoadingDialog = LoadingDialog(context)
        // Built from the attaching context, so the dialogs use the current activity's window; the
        // payment dialog reports back through paymentDialogCallback.
        mPaymentDialog = PaymentDialog(context, this::paymentDialogCallback)
    }

    init {
        // A retained instance survives activity recreation, so its view model and dialogs stay
        // with it.
        retainInstance = true
    }

    /**
     * Not read or written anywhere in this class.
     */
    var payTag: String? = null

    var isBusy = false
    var isCancelled = false

    private fun initViewModel() {
        // Scoped to this fragment, so a second call returns the same view model; it also observes
        // the fragment's lifecycle until onDestroy removes it.
        viewModel = ViewModelProviders.of(this)[PayHolderViewModel::class.java].also {
            it?.let { model -> lifecycle.addObserver(model) }
        }
    }

    private fun initData() {
        mWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false)
        initLiveBusData()
    }

    private fun observeViewModel() {
        viewModel?.getStateData()?.observe(this, Observer {
            // Null states are skipped.
            it ?: return@Observer
            when (it) {
                is CodeState -> {
                    showTips(it.value)
                }
                is EmptyState -> dismissLoadingDialog()
                is ErrorInfo -> {
                    activity?.toast(it.errorMsg)
                    // Only these two codes end the flow; any other error just shows a toast and
                    // leaves the activity open.
                    if (it.code == ErrorCodes.sessionExpired || it.code == ErrorCodes.retryLater) {
                        successCallBack?.invoke()
                        activity?.finish()
                    }
                }
                is PayHolderViewModel.PayConfigState -> {
                    startPay(it.payType, it.payConfig)
                }
            }
        })
    }

    fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This instance now exists in the fragment manager, so its pending entry is dropped and
        // later lookups find it by tag.
        holderManager.detach(this)

        initViewModel()
        observeViewModel()
        initData()
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        CoroutineHelper.cancelAll()
        // The deferred is cancelled only if it was assigned and is still running.
        if (::mDeferred.isInitialized) {
            if (mDeferred.isActive)
                mDeferred.cancel()
        }
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
        mPaymentDialog.dismissSafely()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        observeViewModel()
    }

    fun showTips(tips: Any) {
        mLoadingDialog?.apply {
            setTips(tips)
            show()
        }
    }

    fun startPay(type: Int, config: PayConfigBean?) {
        // A null config ends here with no message, and the loading dialog stays as it was.
        config ?: return
        // Types 3 and 10 pay through WeChat, all others through the extension's payment flow
        if (type == 3 || type == 10) {
            // The version check runs before the install check; either failure shows a toast and
            // returns without paying.
            if (mWXAPI.getWXAppSupportAPI() < 570425345) {
                activity?.toast("该微信版本不支持微信支付")
                return
            }
            if (!mWXAPI.isWXAppInstalled) {
                activity?.toast("请先安装微信应用")
                return
            }
            viewModel?.pay(type, config, mWXAPI)
        } else {
            payWithAlipay(config)
        }
    }

    fun queryPayResult(workNo: String, type: Int) {
        // The reply comes back as a PayConfigState in the observer, which then calls startPay.
        viewModel?.requestPayConfig(workNo, type)
    }

    fun handleState(type: Int) {
        // Deposit variant of queryPayResult with no work number; the result follows the same
        // observer path.
        viewModel?.requestDepositPayConfig(type)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Keeps track of holder fragments that were added to an activity but have not been created yet.
     */
    class HolderFragmentManager {
        /**
         * An entry lives from the moment a holder is committed until its onCreate runs detach,
         * covering the gap before findFragmentByTag can see it.
         */
        private val pendingActivityHolders = HashMap<Activity, PayHolderFragment>()
        private val pendingFragmentHolders = HashMap<Fragment, PayHolderFragment>()
        private val activityDestroyedCallback = object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                // If the activity dies before its holder was created, the entry is dropped and an
                // error is logged.
                val fragment = pendingActivityHolders.remove(activity)
                if (fragment != null) {
                    Log.e("PayHolderFragment", "Failed to save a ViewModel for $activity")
                }
            }
        }
        /**
         * Ensures the application-wide activity callback is registered at most once per manager.
         */
        private var isActivityCallbackRegistered = false
        private val mParentDestroyedCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, parentFragment: Fragment) {
                super.onFragmentDestroyed(fm, parentFragment)
                val fragment = pendingFragmentHolders.remove(parentFragment)
                if (fragment != null) {
                    Log.e("PayHolderFragment", "Failed to save a ViewModel for $parentFragment")
                }
            }
        }

        /**
         * Clears whichever pending entry matches the holder's host: its parent fragment if it has
         * one, otherwise its activity.
         */
        fun detach(holderFragment: Fragment) {
            val parentFragment = holderFragment.parentFragment
            if (parentFragment != null) {
                pendingFragmentHolders.remove(parentFragment)
                parentFragment.fragmentManager?.unregisterFragmentLifecycleCallbacks(mParentDestroyedCallback)
            } else {
                val activity = holderFragment.activity
                if (activity != null) {
                    pendingActivityHolders.remove(activity)
                }
            }
        }

        private fun findHolderFragment(manager: FragmentManager): PayHolderFragment? {
            // A destroyed manager can no longer host the holder, so the lookup fails fast.
            if (manager.isDestroyed) {
                throw IllegalStateException("Can't access ViewModels from onDestroy")
            }
            val fragment = manager.findFragmentByTag(HOLDER_TAG)
            // Any other fragment under the same tag is treated as a conflict and raises an error.
            if (fragment != null && fragment !is PayHolderFragment) {
                throw IllegalStateException("Unexpected fragment instance was returned by HOLDER_TAG")
            }
            return fragment as PayHolderFragment?
        }

        private fun createHolderFragment(
            manager: FragmentManager,
            successCallBack: (() -> Unit)?,
            initTypeCallBack: ((View, View) -> Unit)?
        ): PayHolderFragment {
            val fragment = PayHolderFragment(successCallBack, initTypeCallBack)
            // commitAllowingStateLoss runs later, so the new fragment is not yet findable by tag
            // when this returns.
            manager.beginTransaction().add(fragment, HOLDER_TAG).commitAllowingStateLoss()
            return fragment
        }

        fun holderFragmentFor(
            activity: FragmentActivity,
            successCallBack: (() -> Unit)?,
            initTypeCallBack: ((View, View) -> Unit)?
        ): PayHolderFragment {
            val supportFragmentManager = activity.supportFragmentManager
            // Lookup order is tag, then pending map, then create. With two calls before the
            // transaction runs, the first adds and records a fragment, and the second returns that
            // pending one, so only one fragment is added and the second call's callbacks are
            // ignored.
            val existing = findHolderFragment(supportFragmentManager)
            if (existing != null) {
                return existing
            }
            val pending = pendingActivityHolders[activity]
            if (pending != null) {
                return pending
            }
            if (!isActivityCallbackRegistered) {
                isActivityCallbackRegistered = true
                // Registered on the application so that onActivityDestroyed can clear pending
                // entries for any activity.
                activity.application.registerActivityLifecycleCallbacks(activityDestroyedCallback)
            }
            val created = createHolderFragment(supportFragmentManager, successCallBack, initTypeCallBack)
            pendingActivityHolders[activity] = created
            return created
        }
    }

    companion object {
        /**
         * One manager serves every activity and shares its pending maps among them.
         */
        private val holderManager = HolderFragmentManager()

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        var HOLDER_TAG = "com.dalvivo.PayHolderFragment"
            private set

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun holderFragmentFor(
            activity: FragmentActivity,
            successCallBack: (() -> Unit)? = null,
            initTypeCallBack: ((View, View) -> Unit)? = null
        ): PayHolderFragment {
            return holderManager.holderFragmentFor(activity, successCallBack, initTypeCallBack)
        }
    }
}
