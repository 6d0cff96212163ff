/*
 * Screen that shows the result of driver-license verification. In initData it registers itself
 * with ActivityStack and asks the view model for the result. startObserve turns each state pushed
 * on the result LiveData into loading, a toast, or a rendered result. showResult fills the icon,
 * texts and colour from the status and shows a retry button for failed statuses. onDestroy removes
 * the screen from ActivityStack, pairing with the add in initData.
 */
package com.dalvivo.certification.ui.driverlicense.view

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.driverlicense.model.DriverLicenseResultBean
import com.dalvivo.certification.ui.driverlicense.model.DriverLicenseResultEnum
import com.dalvivo.certification.ui.driverlicense.viewmodel.DriverLicenseViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import kotlinx.android.synthetic.main.activity_driver_license_result.*

/**
 *
 * @description 驾驶证-认证结果
 */
@Route ( path = "/certification/DriverLicenseResultActivity" )
class DriverLicenseResultActivity : BaseMVVMActivity<DriverLicenseViewModel>() {

    override fun getLayoutId( ): Int = R.layout.activity_driver_license_result

    override fun initData() {
        super.initData()
        // The add here is paired with removeActivity in onDestroy, so the stack holds this screen
        // only while it is alive.
        ActivityStack.inStance.addActivity( this )
        loadData()
    }

    override fun initListener() {
        super.initListener()
        btn_retry.setOnClickWithTrigger {
            // Retry opens the upload screen by its router path; this screen is not finished here.
            RouterHelper.navigate( "/certification/DriverLicenseActivity" )
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        val title = getString( R.string.driver_license )

        setTitleText( title )

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.inStance.removeActivity( this )
    }

    /**
     * 查询认证结果
     */
    private fun fetchResult() {
        // With the ?. call, no request is sent if mViewModel is null, and the screen then shows
        // nothing.
        mViewModel?.getDriverLicenseResult()
    }

    override fun getViewModelClass(): Class<DriverLicenseViewModel> = DriverLicenseViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // One LiveData carries several state types, dispatched by type: a CodeState's value goes
        // to showLoading, EmptyState dismisses loading, ErrorInfo is shown as a toast, and a
        // result state is rendered. Null values and other types are ignored.
        observe( mViewModel?.getResultLiveData(), this ) { value ->
            value?.let {
                when( it ) {
                    is CodeState -> showLoading( it.value )
                    is EmptyState -> dismissLoading()
                    is ErrorInfo -> toast( it.message )
                    is DriverLicenseViewModel.DriverLicenseResultState -> showResult( it.result )
                }
            }
        }
    }

    // Public entry point that queries the result again; in this class it is called only from
    // initData.
    fun loadData(  ) {
        fetchResult()
    }

    private fun showResult( result: DriverLicenseResultBean? ) {
        // A null result leaves every view as it was.
        if ( result == null ) return
        // The icon and the headline are both looked up from the same status through
        // DriverLicenseResultEnum.
        iv_verified_result.setImageResource( DriverLicenseResultEnum.getRes( result.status ) )
        tv_verified_result.text = DriverLicenseResultEnum.getDesc( result.status )
        tv_verified_result_desc.text = result.tips
        // STATUS_FAILED and STATUS_YEAR_LIMIT draw the tips in cA1216C; every other status uses
        // c505050.
        tv_verified_result_desc.setTextColor( if ( result.status == DriverLicenseResultEnum.STATUS_FAILED.statusId
                        || result.status == DriverLicenseResultEnum.STATUS_YEAR_LIMIT.statusId )
            ContextCompat.getColor( this , R.color.cA1216C ) else ContextCompat.getColor( this , R.color.c505050 ) )
        tv_date.text = "初次领证时间：${ result.firstDay }"
        tv_no.text = "档案编号：${ result.archiveId }"
        // This class only ever sets the button visible and never hides it again, so a later result
        // with another status leaves it shown.
        if ( result.status == DriverLicenseResultEnum.STATUS_FAILED.statusId
                || result.status == DriverLicenseResultEnum.STATUS_YEAR_LIMIT.statusId ) {
            btn_retry.visibility = View.VISIBLE
        }
    }

}
