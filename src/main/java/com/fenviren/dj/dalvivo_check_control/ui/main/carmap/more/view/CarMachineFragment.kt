/*
 * Lists the car and device commands for the car held in a shared MoreViewModel, and lets the user
 * send a command, type an input for it, or bind a terminal value. A tap goes from initRecycleView
 * either straight to sendCommand, or through mInputDialog to dialogSure, which sends the command
 * with the typed text or calls bindCarCameraNo. ViewModel states come back in observeViewModel. A
 * send success, or an error with code -1, is re-posted on LiveDataBus as "cartask_bleResult" and
 * handled once per command in observeBusEvents, which may offer to open Bluetooth. takingCar must
 * arrive through CarInfoState before any command list, send or bind request is made.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import com.fenviren.dj.dalvivo.bus.BusState
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarCommandAdapter
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarDevBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel.MoreViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.InputDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.fragment_car_machine.*

class CarMachineFragment : BaseLazyLoadFragment() {

    companion object {
        /**
         * Indexes 0 and 1 send a typed or scanned code together with the command, and index 2
         * binds the typed value instead. The click handler refers to them by index, so their order
         * matters.
         */
        val optTypes = arrayListOf("termiEdit", "idCardEdit", "intelligentTerminal")
    }

    private var viewModel: MoreViewModel? = null
    // Stays null until a CarInfoState arrives, and until then loadCarInfo, submitInput and
    // sendCommand do nothing.
    private var takingCar: TakingCarBean? = null
    //指令结果是否已处理
    private var commandInFlight = false
    /*指令列表*/
    private val commandList = mutableListOf<CarDevBean.CarCommandInfo>()
    /*指令列表适配器*/
    private val mCarCommandAdapter by lazy { CarCommandAdapter(requireContext(), null) }
    /*输入对话框*/
    private val mInputDialog by lazy { InputDialog(requireContext(), ::dialogSure) }

    // Its callback is tapTipPopupDialog, and it is shown only from the failure branch of the bus
    // observer.
    private val mTipPopupDialog by lazy { TipPopupDialog(requireContext(), ::tapTipPopupDialog) }
    /*需要输入内容的指令类型*/
    private var machineCode: String? = null
    /*智能终端指令类型，有值时输入内容用于绑定*/
    private var pendingOptType: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_car_machine

    override fun loadData() {
        // Also used as a refresh after a successful send that needed input and after a bind.
        loadCarInfo()
    }

    /**
     * 加载车辆信息
     */
    private fun loadCarInfo() {
        takingCar?.apply {
            viewModel?.getCarCommandList(this.carId)
        }
    }

    override fun initData() {
        observeBusEvents()
    }

    override fun initView() {
        // Scoped to the activity, so ViewModel state is shared with other fragments of the same
        // activity; activity!! throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(MoreViewModel::class.java)
        initRecycleView()
    }

    /**
     * 初始化接收bus消息
     */
    private fun observeBusEvents() {
        LiveDataBus.get().with("busKey", StringBusState::class.java)
                .observe(this, Observer { data ->
                    if (data == null) return@Observer
                    when (data.key) {
                        "cartask_bleResult" -> {
                            // sendCommand sets this flag back to false before each send. So only
                            // the first "cartask_bleResult" after a send is handled, and later
                            // copies are ignored until the next send.
                            if (!commandInFlight) {
                                commandInFlight = true

                                // 处理蓝牙发送指令结果
                                val bleResult = data.value as Pair<Boolean, String>
                                if (bleResult.first) {
                                    showToast(requireContext(), "指令发送成功")
                                    //如果此时是需要输入编号的，则刷新页面
                                    machineCode?.let { loadData() }
                                } else {
                                    showToast(requireContext(), "指令发送失败 ${bleResult.second}")

                                    // The tip is offered only when the device has Bluetooth but it
                                    // is turned off, and not again while it is already on screen.
                                    if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) {
                                        if (!mTipPopupDialog.isShowing) {
                                            mTipPopupDialog.apply {
                                                show()
                                                showButtons("不用了", "打开蓝牙")
                                                showContent("打开蓝牙可以提高指令成功率")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 指令列表
     */
    private fun initRecycleView() {
        recycler_view_car_command.layoutManager = LinearLayoutManager(requireContext())
        recycler_view_car_command.adapter = mCarCommandAdapter
        // position indexes commandList, so its order must match the list that updateCommandList
        // gave the adapter.
        mCarCommandAdapter.setOnItemChildClickListener { _, _, position ->
            val command = commandList[position]
            // Both markers are cleared on every tap, so dialogSure acts only on the command just
            // chosen.
            machineCode = null
            pendingOptType = null
            when (command.optType) {
                optTypes[0]/*termiEdit*/,
                optTypes[1]/*idCardEdit*/ -> {
                    machineCode = command.optType
                    mInputDialog.apply {
                        show()
                        showCommandInfo(command)
                        setScanCallback {
                            // The scan result comes back in onActivityResult under request code
                            // 101.
                            startActivityForResult(activity?.let { Intent(it, CaptureMachineCodeActivity::class.java) }
                                    , 101)
                        }
                    }
                }
                optTypes[2]/*intelligentTerminal*/ -> {/*智能终端*/
                    pendingOptType = optTypes[2]/*intelligentTerminal*/
                    mInputDialog.apply {
                        show()
                        showCommandInfo(command)
                    }
                }
                else -> {
                    // Commands other than the three optTypes are sent at once with an empty input.
                    sendCommand(command.optType)
                }
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // The LiveData returned by cancelJobs() is the source of ViewState here. Observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel?.cancelJobs()?.observe(viewLifecycleOwner, Observer<ViewState> { state ->
            if (state == null) return@Observer
            when (state) {
                is MoreViewModel.CarInfoState -> {
                    state.carInfo?.apply {
                        // Parsing the car info and then loading its commands chains CarInfoState
                        // into a later CarCommandState.
                        takingCar = JsonUtils.parseObject<TakingCarBean>(this)
                        loadCarInfo()
                    }
                }
                is MoreViewModel.CarCommandState -> {
                    updateCommandList(state.carCommand)
                }
                is MoreViewModel.SendCarCommandState -> {
                    // Success goes through the bus so that it reaches the same once-only handler
                    // as failures.
                    StringBusState("cartask_bleResult", Pair(true, "")).sendBusMsg()
                }
                is MoreViewModel.BindCarCameraNoState -> {
                    showToast(requireContext(), "绑定成功！")
                    loadData()
                }
                is ErrorState -> {
                    // Error code -1 counts as a failed command send and goes to the bus handler;
                    // any other code only shows its message.
                    if (state.errorCode == -1) {
                        StringBusState("cartask_bleResult", Pair(false, state.errorMsg)).sendBusMsg()
                    } else {
                        showToast(requireContext(), state.errorMsg)
                    }
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            //二维码返回
            101 -> {
                // A missing extra fills an empty string; non-OK results were already dropped
                // above.
                mInputDialog.fillMachineCode(data?.getStringExtra("machineCode") ?: "")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dialogs are closed together with the view so they don't outlive it.
        dismissDialog(mInputDialog)
        dismissDialog(mTipPopupDialog)
    }

    /**
     * 提交输入框内容
     */
    private fun submitInput(input: String) {
        takingCar?.apply {
            viewModel?.bindCarCameraNo(this.carId, input)
        }
    }

    /**
     * 输入框点击确定后的回调
     */
    private fun dialogSure(input: String) {
        // pendingOptType is checked first, and a tap sets at most one of it and machineCode. So
        // the input goes either to bindCarCameraNo or to sendCommand as its R value, and with
        // neither set nothing happens.
        if (pendingOptType != null) {
            submitInput(input)
            return
        }
        machineCode?.let { sendCommand(it, input) }
    }

    /**
     * 更新指令列表
     */
    private fun updateCommandList(car: CarDevBean) {
        commandList.clear()
        // Car commands come first, then device commands. For example, 3 car and 2 dev entries give
        // positions 0 to 2 and 3 to 4.
        commandList.addAll(car.car)
        commandList.addAll(car.dev)
        mCarCommandAdapter.replaceData(commandList)
    }

    /**
     * 发送指令（R：输入框中填写的内容，默认为空）
     */
    private fun sendCommand(optType: String, R: String = "") {
        // Re-arms the once-only result handler in observeBusEvents before the new result can
        // arrive.
        commandInFlight = false
        // The opt type is posted on the bus before the ViewModel request is made; this fragment's
        // own observer handles only "cartask_bleResult".
        StringBusState("cartask_carCommand", optType).sendBusMsg()
        takingCar?.apply {
            viewModel?.sendCarCommand(optType, this.carId, R)
        }
    }

    /**
     * 点击蓝牙开启对话框的回调
     */
    private fun tapTipPopupDialog(isPositive: Boolean, which: Int) {
        // Only an isPositive of false acts here: it opens Bluetooth settings if Bluetooth is still
        // off, or else reports that it is on. which is not used.
        if (!isPositive) {
            if (!BluetoothUtils.isBluetoothEnabled()) {
                //跳转蓝牙设定界面
                BluetoothUtils.openBluetoothSettings(requireContext())
            } else {
                showToast(requireContext(), "蓝牙已打开")
            }
        }
    }
}
