/*
 * Builds a WorkInfoDialog for one work item. The oil flag picks the layout, isNew picks the title
 * text, and the item is set on the dialog before it is returned, so the caller gets a dialog that
 * already holds its data.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean

class WorkDialogFactory {

    companion object {

        fun create(
            oil: Boolean, context: Context,
            selected: (String, String, Boolean?, String) -> Unit,
            onCancel: (() -> Unit)?,
            workInfoBean: WorkBean.WorkInfoList,
            isNew: Boolean
        ): WorkBaseDialog {

            val workLayout = if(oil){
                R.layout.dialog_work_listen_oil
            }else{
                R.layout.dialog_work_listen
            }

            // The title differs for a new work order and a continued order, and it is passed
            // unchanged to WorkInfoDialog.
            val title = if(isNew){
                "条新工单"
            }else{
                "条连续单"
            }

            val dialog: WorkBaseDialog = WorkInfoDialog(context,selected,onCancel,title,workLayout)

            dialog.setWorkInfo(workInfoBean)

            return dialog
        }
    }
}
