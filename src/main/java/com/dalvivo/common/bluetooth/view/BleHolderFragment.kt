/*
 * Gives each activity one headless, retained fragment that holds its Bluetooth car-command state
 * and forwards requests and reports to a fragment-scoped view model. HolderFragmentManager finds
 * the holder by tag, or creates it and caches it in a map until the holder's onCreate runs and
 * removes it from the map. sendCommand stores the car id and command before asking the view model.
 * The view model's LiveData then drives the loading dialog and the result handlers. onDestroy
 * resets the shared sending flag, disconnects Bluetooth and cancels any connection jobs still
 * running.
 */
package com.dalvivo.common.bluetooth.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalvivo.ble.BleConnection
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.base.track
import com.dalvivo.base.ext.isActivityAlive
import com.dalvivo.base.ext.isNetWorkConnected
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.BleHelper
import com.dalvivo.common.bluetooth.control.startConnectBle
import com.dalvivo.common.bluetooth.control.ctrlBleCommand
import com.dalvivo.common.bluetooth.control.disconnect
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.common.bluetooth.viewmodel.BleHolderViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.coroutines.Job

class BleHolderFragment : Fragment() {

    init {
        // A retained instance survives configuration changes, so the command fields below outlive
        // activity recreation; onAttach still runs against each new activity.
        retainInstance = true
    }

    private var commandTime: Long? = null
    private var viewModel: BleHolderViewModel? = null

    companion object {
        /**
         * Lives in the companion, so it is one flag for every holder in the process, not one per
         * activity.
         */
        var sending = false //是否正在发送指令
        private val holderFragmentManager = HolderFragmentManager()

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        var holderTag = "com.dalvivo.BleHolderFragment"
            private set

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun getHolder(activity: FragmentActivity): BleHolderFragment =
                holderFragmentManager.getHolder(activity)

        /** Whether the car's Bluetooth is connected now. */
        fun isBleConnected(): Boolean = BleConnection.getInstance().isConnected
    }

    /**
     * Gates resending in cancelCommand (must be non-empty) and sending in sendCarBleCommand (must
     * be non-null).
     */
    var pendingMac: String? = null
    var carId: String? = null
    /**
     * The form actually sent over Bluetooth, which can differ from rawCommand (see sendCommand).
     */
    var sentCommand: String? = null
    var rawCommand: String? = null
    var carCommand: CarCommandBean? = null
    var extra: String? = null
    var lastResult: String? = null

    /**
     * Recreated in onAttach, so the dialog always belongs to the current activity.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingDialog = LoadingDialog(context)
    }

    /**
     * Connection jobs from connectBle; each removes itself when it completes, so onDestroy cancels
     * only those still running.
     */
    private val jobs = mutableListOf<Job>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The add transaction is asynchronous, so getHolder caches the holder until it reaches the
        // manager; by onCreate it is findable by tag, so the cache entry and its lifecycle
        // callback are dropped.
        holderFragmentManager.removeHolder(this@BleHolderFragment)
        initViewModel()
        observeViewModel()
        initData()
    }

    private fun initData() {
        initLiveBusData()
        observeBleStatus()
    }

    override fun onDestroy() {
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
        dismissDialog()
        // Because sending is shared, destroying any holder clears it for all of them.
        sending = false
        pendingMac = null
        BleHelper.disconnect()
        jobs.forEach {
            it?.cancel()
        }
        jobs.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewModel() {
        // Repeated calls return the same fragment-scoped view model, and the lifecycle ignores
        // re-adding an observer it already has.
        viewModel = ViewModelProviders.of(this).get(BleHolderViewModel::class.java)
        viewModel?.let { lifecycle.addObserver(it) }
    }

    // 监听状态变化
    private fun observeViewModel() {
        // States are dispatched by type: CodeState shows the loading dialog with its value,
        // EmptyState hides it, ErrorInfo and CarCommandState go to the failure and success
        // handlers, and anything else or null is ignored.
        viewModel?.cancelJobs()?.observe(this, Observer { data ->
            if (data == null) return@Observer
            when {
                data is CodeState -> showLoading(data.value)
                data is EmptyState -> dismissDialog()
                data is ErrorInfo -> handleCarCommandFailed(data.errorMsg)
                data is BleHolderViewModel.CarCommandState -> handleCarCommandSuccess(
                        data.carCommand
                )
                else -> Unit
            }
        })
    }

    // 请求指令
    fun sendCommand(carId: String, command: String) {
        "车机命令==$carId//$command".track()
        // Without a live activity nothing is stored or requested.
        if (activity?.isActivityAlive() != true) {
            return
        }
        rawCommand = command
        this.carId = carId
        // For example, RETURN_CAR is kept as CLOSEDOOR_AND_POWEROFF in sentCommand, while
        // rawCommand and the view-model request keep RETURN_CAR.
        sentCommand = if (command == BleCommandEnum.RETURN_CAR.command) {
            BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command
        } else {
            command
        }
        viewModel?.sendCarCommand(carId, command)
    }

    // 连接设备
    fun connectBle(mac: String) {
        // A null job means nothing is tracked for this connection attempt.
        val job = BleHelper.startConnectBle { mac }
        job?.let {
            jobs.add(it)
            it.invokeOnCompletion {
                jobs.remove(job)
            }
        }
    }

    fun cancelCommand() {
        // 没有车辆ID，直接通知指令结果失败
        if (carId == null) {
            // Posts a failed result (false, empty text) on the bus without touching Bluetooth.
            sendBusMsg(BusState.StringBusState("carCommandResult", false to ""))
            return
        }
        if (sending && !pendingMac.isNullOrEmpty()) {
            // Resends the stored, possibly mapped, command; the !! throws if sendCommand never set
            // it.
            sendCarBleCommand(sentCommand!!)
            return
        }
        // Otherwise all link state is reset and the view model is asked for the car's MAC again by
        // carId.
        pendingMac = null
        sending = false
        BleHelper.disconnect()
        viewModel?.getBleMac(carId)
    }

    // 发送蓝牙控制指令
    fun sendCarBleCommand(command: String) {
        // 寻车指令直接返回
        if (command == BleCommandEnum.FINDCAR.command) {
            // FINDCAR is never sent over Bluetooth here, and commandTime is left unchanged.
            return
        }
        // Recorded before the gate below, so reportStatus gets this start time even when nothing
        // was sent.
        commandTime = System.currentTimeMillis()

        // requireContext throws if the fragment is no longer attached.
        val isNetworkConnected = requireContext().isNetWorkConnected
        when {
            // Sends only with network and a pending MAC; otherwise it returns with no feedback.
            isNetworkConnected && pendingMac != null ->
                BleHelper.ctrlBleCommand { command }
            else -> Unit
        }
    }

    fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    fun showLoading(tips: Any) {
        loadingDialog?.setTips(tips)
        loadingDialog?.show()
    }

    fun reportResult(s: String?, integer: Int?) {
        viewModel?.getBleStrEncryption(s, integer)
    }

    /**
     * Passes both the numeric carId argument and the stored string carId, with commandTime as
     * start and now as end; commandTime is null until a send was attempted.
     */
    fun reportStatus(type: Int, status: Int, carId: Int) {
        viewModel?.reportBleResult(
                type, status, carId, this.carId, commandTime, System.currentTimeMillis(),
                extra ?: ""
        )
    }

    fun reportBleData(bleData: String, code: String) {
        // An unset extra is sent as an empty string, as in reportStatus.
        viewModel?.reportReturnCarBleResult(bleData, carId, code, extra ?: "")
    }

    /**
     * The maps hold holders that have been created but whose add transaction has not yet run
     * onCreate.
     */
    class HolderFragmentManager {

        private val activityFragments = HashMap<Activity, BleHolderFragment>()
        private val parentFragments = HashMap<Fragment, BleHolderFragment>()

        private val activityCallbacks = object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                // Reached only when the activity dies before its holder ran onCreate; the entry is
                // dropped and an error logged.
                if (activityFragments.remove(activity) != null) {
                    Log.e("BleHolderFragment", "Failed to save a ViewModel for $activity")
                }
            }
        }

        private val parentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(
                    fm: FragmentManager,
                    parentFragment: Fragment
            ) {
                super.onFragmentDestroyed(fm, parentFragment)
                // Same cleanup as for activities, for holders nested in a parent fragment.
                if (parentFragments.remove(parentFragment) != null) {
                    Log.e("BleHolderFragment", "Failed to save a ViewModel for $parentFragment")
                }
            }
        }

        private fun findHolder(manager: FragmentManager): BleHolderFragment? {
            if (manager.isDestroyed) {
                throw IllegalStateException("Can't access ViewModels from onDestroy")
            }
            val fragmentByTag =
                    manager.findFragmentByTag(holderTag)
            // Another fragment type under holderTag is treated as an error, not replaced.
            return if (fragmentByTag != null && fragmentByTag !is BleHolderFragment) {
                throw IllegalStateException("Unexpected fragment instance was returned by HOLDER_TAG")
            } else fragmentByTag as BleHolderFragment?
        }

        fun removeHolder(holderFragment: Fragment) {
            // A nested holder clears the parent-fragment entry and callback; a top-level one
            // clears the activity entry and callback.
            if (holderFragment.parentFragment != null) {
                holderFragment.parentFragment?.let {
                    parentFragments.remove(it)
                }
                holderFragment.parentFragment?.fragmentManager?.unregisterFragmentLifecycleCallbacks(
                        parentCallbacks
                )
            } else {
                holderFragment.activity?.let {
                    activityFragments.remove(it)
                    it.application.unregisterActivityLifecycleCallbacks(activityCallbacks)
                }
            }
        }

        private fun createHolder(manager: FragmentManager): BleHolderFragment {
            val holder = BleHolderFragment()
            // commitAllowingStateLoss also works after state is saved, but the holder is not
            // findable by tag until the transaction executes.
            manager.beginTransaction().add(holder, holderTag)
                    .commitAllowingStateLoss()
            return holder
        }

        /**
         * Lookup order is tag first, then the pending map, then creation; two calls before the
         * transaction runs therefore share one holder through the map.
         */
        fun getHolder(activity: FragmentActivity): BleHolderFragment {
            val fm = activity.supportFragmentManager
            var holder: BleHolderFragment? =
                    findHolder(fm)
            if (holder != null) {
                return holder
            }
            holder = activityFragments[activity]
            if (holder != null) {
                return holder
            }
            activity.application.registerActivityLifecycleCallbacks(activityCallbacks)
            holder = createHolder(fm)
            activityFragments[activity] = holder
            return holder
        }
    }
}
