package com.fenviren.dj.dalvivo_check_control.bluetooth

import android.bluetooth.BluetoothAdapter
import com.dalvivo.ble.Action.CarCtrl
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Part C3: the car's Bluetooth key and control (C3-3); results arrive on bus "cartask_bleInfo". */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {

    private fun bleResults(): List<BleResult> {
        val got = mutableListOf<BleResult>()
        LiveDataBus.get().with("cartask_bleInfo", BleResult::class.java).observeForever { got.add(it) }
        got.clear()
        return got
    }

    /** C3-3: with Bluetooth on, a connect starts and (no car box in reach) reports a failed connection. */
    @Test
    fun connectReportsStartThenFailure() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val got = bleResults()
        BleHelper.startConnectBle { "AA:BB:CC:DD:EE:FF" }
        assertTrue(waitUntil { got.size >= 2 })
        assertEquals(listOf(BleConnectStatus(), BleConnectStatus(false)), got.take(2))
    }

    /** C3-3: the car's key push asks for the key location; command results carry the last command and map
     *  success/offline/error bytes to status texts and server codes. */
    @Test
    fun keyPushAndControlResults() {
        val got = bleResults()
        val notify = BleHelper.ControlResultCallback()
        notify.onSecretKeyPush(1, null, 3, 16)
        BleHelper.ctrlBleCommand { "closeDoor" }
        notify.onControlResult(2, null, 0x00, 1)
        notify.onControlResult(3, null, 0x05, 1)
        notify.onControlResult(4, null, 0x03, 0)
        ShadowLooper.idleMainLooper()
        val cmd = CarCtrl.CLOSEDOOR.cmd
        assertEquals(listOf(BleConnectEncrypt("3", 16), BleCommandStatus(false, "指令发送失败"),
            BleCommandStatus(true), BleCommandResult(cmd, 1, 200),
            BleCommandStatus(false, "车门未关闭"), BleCommandResult(cmd, 0, Ble2ServerCodeEnum.getServerCodeByResult(0x05)),
            BleCommandStatus(false, "车机离线"), BleCommandResult(cmd, 0, 1005)), got)
    }

    /** C3-3: an unknown command leaves the recorded command; a key check without a connected car fails. */
    @Test
    fun unknownCommandAndKeyWithoutCar() {
        BleHelper.ctrlBleCommand { "powerOn" }
        BleHelper.ctrlBleCommand { "honk" }
        assertEquals(CarCtrl.POWERON.cmd, BleHelper.currentCommand)
        val got = bleResults()
        BleHelper.verifyEncryptKey(byteArrayOf(1, 2, 3))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(BleCommandStatus(false, "指令发送失败"), BleConnectStatus(false)), got)
    }
}
