/*
 * Hosts two fragments in one container and switches between them by hiding and showing, so each
 * fragment keeps its state instead of being replaced. initView shows the fix fragment first, and
 * showCheckFragment lets other code switch to the check fragment. onAttachFragment reuses
 * fragments that attach before showFragment runs, such as ones the fragment manager restores, so
 * none are added twice. The view model's state drives a loading indicator and error messages, and
 * the transfer button opens the record screen with the car id.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.showMessage
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import kotlinx.android.synthetic.main.activity_machine_check.*

class MachineCheckActivity : BaseMVVMActivity<MachineCheckViewModel>() {


    // Forwarded to the record screen under the same key.
    private val carIdExtra by extraProperty("carId","")

    // Exposed to other code through getTaskNo.
    private val taskNoExtra by extraProperty("taskNo","")

    // Null until the fragment is created or attached; showFragment adds a new one only while this
    // is still null.
    private var checkFragment: MachineCheckFragment? = null
    private var fixFragment: MachineFixFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_machine_check
    }

    override fun initListener() {
        super.initListener()

        tv_transfer.clickWithTrigger {
            // Key and value pairs that the loop below copies into the intent as extras.
            val params = arrayOf(
                "carId" to carIdExtra
            )
            val intent = Intent(this@MachineCheckActivity, MachineCheckRecordActivity::class.java)
            for (pair in params) {
                intent.putExtra(pair.first, pair.second)
            }
            startActivity(intent)
        }

    }



    override fun getViewModelClass(): Class<MachineCheckViewModel> {
        return MachineCheckViewModel::class.java
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = getString(R.string.machine_check_fix)

        tv_transfer.text = getString(R.string.machine_check_fix_history_records)

        // Index 0 selects the fix fragment.
        showFragment(0)

    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.run {
            // Each state maps to one UI reaction; any other state type is ignored here.
            stateLiveData.observe(this@MachineCheckActivity, Observer { t ->
                when (t) {
                    is LoadingState -> {
                        showLoading(getString(t.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> this@MachineCheckActivity.showMessage(t.errorMsg)
                }
            })
        }
    }

    fun getTaskNo(): String{
        return taskNoExtra
    }

    // Adds both fragments once, then shows only the one at the given index
    private fun showFragment(index: Int){

        val ft = supportFragmentManager.beginTransaction()

        // Each field is filled either here or in onAttachFragment, so each fragment is added to
        // the container at most once.
        if (fixFragment == null){
            fixFragment = MachineFixFragment().also {
                ft.add(R.id.fl_content,it)
            }
        }

        if (checkFragment == null){
            checkFragment = MachineCheckFragment().also {
                ft.add(R.id.fl_content,it)
            }
        }

        // Hiding both and then showing one in the same transaction leaves exactly one visible. For
        // example, the first showFragment(1) adds both, hides both, then shows the check fragment.
        hideFragments(ft)

        // An index other than 0 or 1 leaves both fragments hidden.
        when(index){
            0 -> {
                fixFragment?.run {
                    ft.show(this)
                }
            }

            1 -> {
                checkFragment?.run {
                    ft.show(this)
                }
            }
        }

        // Commits even after the activity has saved its state, in which case this change is not
        // kept if the activity is restored.
        ft.commitAllowingStateLoss()
    }

    private fun hideFragments(ft: FragmentTransaction){
        checkFragment?.run {
            ft.hide(this)
        }

        fixFragment?.run {
            ft.hide(this)
        }
    }

    fun showCheckFragment(){
        showFragment(1)
    }

    // Fills an empty field only, so a fragment that is already tracked is never overwritten.
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when(val f = fragment){
            is MachineCheckFragment -> {
                if (checkFragment == null){
                    checkFragment = f
                }
            }

            is MachineFixFragment -> {
                if (fixFragment == null){
                    fixFragment = f
                }
            }
        }
    }


}
