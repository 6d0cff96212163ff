/*
 * Keeps one BleFragment, tagged "BLE_FRAGMENT" in the host's fragment manager, as the access point
 * for BLE state. The constructor finds or adds that fragment and caches it; requestBleState hands
 * the car id to it and returns its LiveData.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.ble

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData

import com.fenviren.dj.dalvivo_check_control.common.extra.i

/**
 * 访问对外 BleFragment
 */
class BleFragmentProvider(context: Context) {
    // 缓存索引 BleFragment
    private var fragment: BleFragment? = null

    init {

        val manager = when (context) {
            is AppCompatActivity -> context.supportFragmentManager
            is Fragment -> context.childFragmentManager
            else -> {
                i("BLE_FRAGMENT not support Context")
                null
            }
        }

        // With an unsupported context the manager is null, so the cache stays null and
        // requestBleState returns null.
        manager?.let {
            fragment = getOrCreateFragment(it)
        }
    }

    /**
     * 查找 BleFragment
     * 没有则创建
     */
    private fun getOrCreateFragment(manager: FragmentManager): BleFragment {
        return fragment
            ?: synchronized(this) { // 双重校检锁
                fragment
                    ?: if (manager.findFragmentByTag("BLE_FRAGMENT") == null) {
                        val f = BleFragment()
                        // commitNow adds the fragment synchronously, so it is attached before the
                        // constructor returns.
                        manager.beginTransaction().add(f, "BLE_FRAGMENT")
                            .commitNow()
                        f
                    } else {
                        manager.findFragmentByTag("BLE_FRAGMENT") as BleFragment
                    }
            }
    }

    fun requestBleState(carId: String): LiveData<BleState>? {
        fragment?.setCarId(carId)
        return fragment?.getStateLiveData()
    }

    companion object
}
