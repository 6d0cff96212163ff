package com.fenviren.dj.dalvivo_check_control.ui.ble

import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.crowdsource.testing.TestSupport.waitUntil
import com.dalvivo.standin.BackendStandIn
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleConnectStatus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.ui.C2Testing
import com.fenviren.dj.dalvivo_check_control.ui.ble.view.BleHolderFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.ble.BleFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.ble.BleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Part C2: the car-task BLE state holders (C2-54, and the BLE provider C2-26's repair pages use). */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() { backend = TestSupport.backend("c2-device.json") }

    @After
    fun stopBackend() { backend.close() }

    /** C2-26 (BLE): asking a car's BLE state fetches its Bluetooth MAC; with Bluetooth off for the car it reports not connected. */
    @Test
    fun bleStateOffWhenCarSwitchOff() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val provider = BleFragmentProvider(host)
        val states = mutableListOf<BleState>()
        // The double-bang fails the test on a null result; observeForever needs no lifecycle
        // owner.
        provider.requestBleState("C1")!!.observeForever { states.add(it) }
        assertTrue(waitUntil { states.isNotEmpty() })
        // Only the latest emission is checked, and the cast fails if it is not a BooleanState.
        assertFalse((states.last() as BleState.BooleanState).value)
        assertEquals("C1", backend.requests().single { it.path == "/car/getBluetoothMac" }.query["carId"])
        // single() also fails if the provider added more than one fragment.
        assertSame(host.supportFragmentManager.findFragmentByTag("BLE_FRAGMENT"), host.supportFragmentManager.fragments.single())
    }

    /** C2-54: the holder fragment is headless and retained, and takes BLE messages without a view. */
    @Test
    fun bleHolderIsRetainedAndListens() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val holder = BleHolderFragment()
        // commitNow adds the fragment synchronously, so the checks below see it as added.
        controller.get().supportFragmentManager.beginTransaction().add(holder, "holder").commitNow()
        com.fenviren.dj.dalvivo.bus.LiveDataBus.get().with("cartask_bleInfo", BleResult::class.java)
            .setValue(BleConnectStatus(true))
        assertTrue(holder.retainInstance && holder.isAdded && holder.view == null)
        // Destroys and rebuilds the activity; a retained fragment should come back as the same
        // object under its tag.
        controller.recreate()
        assertSame(holder, controller.get().supportFragmentManager.findFragmentByTag("holder"))
    }
}
