/*
 * Lets the user type a note for one car and send it through AddNoteViewModel. The car arrives as a
 * JSON string extra under "carInfo", which initData parses into CarInfoBean and stores in carInfo.
 * The upload button reads the trimmed note and hands it to submitNote, which passes carId and
 * plateNum to addCarNote. An AddNoteState value from the view model then shows a toast and closes
 * the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTrimmedText
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel.AddNoteViewModel

class AddNoteActivity : BaseMVVMActivity<AddNoteViewModel>() {
    /**
     * Stays null when the extra is missing or absent, and then submitNote sends nothing.
     */
    private var carInfo: CarInfoBean? = null

    override fun getViewModelClass(): Class<AddNoteViewModel> {
        return AddNoteViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_note
    }

    override fun initData() {
        super.initData()
        var showEdit: EditText = findViewById(R.id.et_note)

        showSoftInput(showEdit)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.add_note)

        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE

        // When mCarInfo is null, run is skipped and carInfo becomes null.
        carInfo = mCarInfo?.run {
            Gson().fromJson(this, CarInfoBean::class.java)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.btn_upload_note).clickWithTrigger {
            val note = findViewById<EditText>(R.id.et_note).getTrimmedText()

            // Blank input, such as "   " trimmed to "", ends the click without any request or
            // message.
            if (note.isEmpty()) {
                return@clickWithTrigger
            }

            submitNote(findViewById<EditText>(R.id.et_note).getTrimmedText())
        }
    }

    override fun initView() {
        super.initView()

        setStatusBarColor(android.R.color.white)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Only an AddNoteState value shows the toast and finishes; any other value is ignored.
        viewModel?.cancelJobs()?.observe(this, Observer {
            if (it is AddNoteViewModel.AddNoteState) {
                showToast("添加成功")
                finish()
            }
        })
    }

    /**
     * 提交备注
     */
    private fun submitNote(note:String?) {
       carInfo?.run {
           // A null note is sent as an empty string.
           viewModel?.addCarNote(this.carId, this.plateNum, note ?: "")
       }
    }


    override fun onPause() {
        super.onPause()
        hideSoftInput()
        // Closes the page timing that onResume opened under the same name, after hiding the
        // keyboard shown in initData.
        onPageEnd("添加备注")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("添加备注")
    }


    /**
     * The raw car JSON passed by the caller, parsed once in initData.
     */
    private val mCarInfo: String? by extraProperty("carInfo")
}
