/*
 * A bottom sheet that lets the user pick dispatch work, clean work or both, with both selected
 * when the content is inflated. Each option toggles its selected state but refuses to clear the
 * last selected one. Confirm turns the current selection into a list of parent type ids and passes
 * it to onConfirm. onConfirm is lateinit and must be assigned before confirm is tapped, or the
 * call throws.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseBottomSheetDialog
import com.dalvivo.work.R

class WorkFilterxDialog(context: Context): BaseBottomSheetDialog(context, 0){

    lateinit var onConfirm: (List<String>)->Unit

    override fun initListeners() {

        findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickWithTrigger {
            dismiss()
        }

        findViewById<Button>(R.id.btn_cancel)!!.setOnClickWithTrigger {
            dismiss()
        }

        findViewById<Button>(R.id.btn_sure)!!.setOnClickWithTrigger {
            val typeList = mutableListOf<String>().apply {
                val isDispathc = findViewById<AppCompatTextView>(R.id.tv_dispatch_work)!!.isSelected
                val isClean = findViewById<AppCompatTextView>(R.id.tv_clean_work)!!.isSelected
                // At least one option is always selected, so the else branch means only clean is
                // selected. When both are selected, the list is [DISPATCH_PARENT, CLEAN_PARENT],
                // in that order.
                if(isDispathc && isClean){
                    add(WorkTypeEnum.DISPATCH_PARENT.typeId)
                    add(WorkTypeEnum.CLEAN_PARENT.typeId)
                }else if(isDispathc){
                    add(WorkTypeEnum.DISPATCH_PARENT.typeId)
                }else{
                    add(WorkTypeEnum.CLEAN_PARENT.typeId)
                }
            }
            onConfirm(typeList)
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.tv_dispatch_work)!!.setOnClickWithTrigger {
            // A selected option is cleared only while the other option is also selected, so
            // tapping the sole selected option does nothing. An unselected option is always turned
            // on.
            if(it.isSelected){
                if(findViewById<AppCompatTextView>(R.id.tv_clean_work)!!.isSelected){
                    it.isSelected = false
                }
            }else{
                it.isSelected = true
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_clean_work)!!.setOnClickWithTrigger {
            if(it.isSelected){
                if(findViewById<AppCompatTextView>(R.id.tv_dispatch_work)!!.isSelected){
                    it.isSelected = false
                }
            }else{
                it.isSelected = true
            }
        }

    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_work_filterx, null))
        findViewById<AppCompatTextView>(R.id.tv_dispatch_work)!!.isSelected = true
        findViewById<AppCompatTextView>(R.id.tv_clean_work)!!.isSelected = true
    }
}
