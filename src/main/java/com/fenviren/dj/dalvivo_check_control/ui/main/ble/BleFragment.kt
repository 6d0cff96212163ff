/*
 * Drives a car Bluetooth LE link from a car code to a verified connection, and reports connected
 * or disconnected states to whoever holds the LiveData from getStateLiveData. setCarId drops any
 * current link and asks the view model for the device info. A DevBleInfoState then starts a
 * connection. Encryption parameters that arrive on the event bus go back to the view model, and
 * the DevBleEncryptState it returns supplies the key bytes handed to BleHelper. Connection jobs,
 * the observer and the state LiveData are fields, so they must be released in onDestroyView.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.ble

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleConnectEncrypt
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleConnectStatus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleHelper
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.bluetooth.disconnect
import com.fenviren.dj.dalvivo_check_control.bluetooth.startConnectBle
import com.fenviren.dj.dalvivo_check_control.bluetooth.verifyEncryptKey
import com.fenviren.dj.dalvivo_check_control.common.extra.log
import com.fenviren.dj.dalvivo_check_control.common.extra.toast
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import kotlinx.coroutines.Job

class BleFragment : BaseMVVMFragment<BleViewModel>() {

    init {
        // The instance survives configuration changes, so jobs, dataObserver and stateLiveData
        // keep their values across them.
        retainInstance = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_upload_video

    override fun initData() {
        super.initData()
        observeBleInfo()
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer was registered with observeForever, so it stays attached until it is
        // removed here.
        dataObserver?.let { viewModel?.cancelJobs()?.removeObserver(it) }
        BleHelper.instance.disconnect()
        jobs.forEach { it.cancel() }
        jobs.clear()
        clearViewCache()
    }

    /**
     * 开启 蓝牙
     */
    private fun connectBle(mac: String) {
        // Nothing is tracked when startConnectBle returns null. A non-null job stays in jobs only
        // until it completes, so onDestroyView cancels only jobs that are still running.
        val job = BleHelper.instance.startConnectBle { mac }
        if (job != null) {
            jobs.add(job)
            job.invokeOnCompletion {
                jobs.remove(job)

            }
        }
    }

    /**
     * 绑定车辆
     */
    private fun bindCarId(carCode: String) {
        // Drops any current link before requesting info for the new car, so a stale connection is
        // not left open while the new one starts.
        BleHelper.instance.disconnect()
        viewModel?.getBleMac(carCode)
    }

    private fun sendKey(ble_location: String?, ble_length: Int?) {
        viewModel?.getBleStrEncryption(ble_location, ble_length)
    }

    /**
     * 设置连接状态
     */
    private fun setConnectedState(connected: Boolean) {
        // Has no effect until getStateLiveData has been called, because stateLiveData stays null
        // until then.
        stateLiveData?.value =
            BleState.BooleanState(
                connected
            )
    }

    override fun getViewModelClass(): Class<BleViewModel> = BleViewModel::class.java

    override fun observeViewModel() {
        dataObserver = Observer<ViewState> { state->
            when(state){
                is ErrorState->{
                    activity?.toast(state.errorMsg)
                    setConnectedState(false)
                }

                is BleViewModel.DevBleInfoState -> {
                    val uploadInfo = state.devBleInfoBean
                    // Connects only when the switch is on and mac is non-null, yet the connection
                    // uses realMac. Any other combination is reported as disconnected.
                    if (uploadInfo.bluetoothSwitch && uploadInfo.mac!=null) {
                        //连接
                        connectBle(uploadInfo.realMac)
                    } else {
                        setConnectedState(false)
                    }
                }
                is BleViewModel.DevBleEncryptState -> {
                    val map = state.devBleEncryptBean
                    map.keys?.let {
                        // Sends the key string's bytes, which Kotlin's toByteArray encodes as
                        // UTF-8. A null keys value skips verification.
                        BleHelper.instance.verifyEncryptKey(it.toByteArray())
                    }
                }
            }
        }

        viewModel?.cancelJobs()?.observeForever(dataObserver!!)
    }

    private val jobs = mutableListOf<Job>()
    private var dataObserver: Observer<ViewState>?=null

    private var stateLiveData: MutableLiveData<BleState>? = null

    /**
     * Every call replaces the field with a new LiveData, so only the instance returned most
     * recently receives later states.
     */
    fun getStateLiveData(): LiveData<BleState>? {
        stateLiveData = MutableLiveData<BleState>()
        return stateLiveData
    }

    /**
     * 观察蓝牙连接状态与密钥参数
     */
    private fun observeBleInfo() {
        // This observer is tied to the fragment's lifecycle, so it needs no manual removal, unlike
        // dataObserver.
        LiveDataBus.get().with(
            "cartask_bleInfo", BleResult::class.java)
            .observe(this,
                Observer{res->
                    res?.let {
                        when(res){
                            is BleConnectStatus -> {
                                log("连接状态-ble=${res.status}")
                                // A status event with a null status leaves the reported state
                                // unchanged.
                                if (res.status != null) {
                                    setConnectedState(res.status!!)
                                }
                            }
                            is BleConnectEncrypt -> {
                                log("密钥参数=${res.bleLoc}//${res.bleLen}")
                                // Sends the location and length back through the view model, whose
                                // DevBleEncryptState result completes verification in
                                // observeViewModel.
                                sendKey(res.bleLoc, res.bleLen)
                            }
                        }
                    }
                })
    }


    fun setCarId(carId:String){
        bindCarId(carId)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Any, Any>? = null

}
