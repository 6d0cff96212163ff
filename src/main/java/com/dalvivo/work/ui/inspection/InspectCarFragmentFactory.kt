/*
 * Picks an inspection loader by type and shows its fragment under the tag "InspectCar" joined
 * directly to the type, such as "InspectCar1". The commit happens synchronously inside
 * showFragment.
 */
package com.dalvivo.work.ui.inspection

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class InspectCarFragmentFactory: BaseInspectFactory() {

    fun createInspectFragment(activity: AppCompatActivity, type: Int): Fragment {
        val fragmentManager = activity.supportFragmentManager
        // Unknown types reuse the photo loader under their own tag. For example, type 5 gives
        // "InspectCar5", kept apart from "InspectCar0".
        val inspectFragmentLoader: InspectFragmentLoader = when (type) {
            0 -> InspectCarPhotoLoader() // 车辆拍照Fragment
            1 -> InspectCarMsgLoader()  // 车辆数据Fragment
            2 -> InspectCarDetailLoader() // 详情
            else -> InspectCarPhotoLoader() // 车辆拍照Fragment
        }
        return inspectFragmentLoader.showFragment(fragmentManager, type, "InspectCar")
    }

}
