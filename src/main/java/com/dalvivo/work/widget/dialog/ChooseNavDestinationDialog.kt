/*
 * Bottom-anchored choice of navigation target. The oil-station option calls selected(true) and the
 * destination option calls selected(false), each followed by dismiss. The close icon dismisses
 * without calling selected, so a caller may get no callback at all.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R

class ChooseNavDestinationDialog(
        context: Context, val selected: (isOilStationDestination: Boolean) -> Unit
) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.work_choose_nav_destination
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nav_oil_station).setOnClickWithTrigger {
            selected(true)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nav_destination).setOnClickWithTrigger {
            selected(false)
            dismiss()
        }
    }
}
