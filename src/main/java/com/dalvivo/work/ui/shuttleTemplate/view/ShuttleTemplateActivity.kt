/*
 * Hosts the shuttle template screens. It reads the work parameters and a template id from the
 * launching intent and keeps them in read-only properties for the hosted fragments. It then asks
 * its delegate to build the fragment for that template. handleIntent runs from initData and again
 * from onNewIntent, so a reused activity switches to the new intent's template. Title and
 * right-button changes are forwarded to the delegate's title bar.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.track
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityShuttleTemplateBinding
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleTemplateModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleTemplateViewModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean

@Route(path = "/work/ShuttleTemplateActivity")
class ShuttleTemplateActivity :
    BaseMVVMPActivity<ActivityShuttleTemplateBinding, ShuttleTemplateDelegate, ShuttleTemplateModel, ShuttleTemplateViewModel>() {



    var workTemplateParams: WorkTemplateParamsBean? = null
        private set
    var workTemplateId: Int? = null
        private set
    private var currentFragment: Fragment? = null

    fun updateTitle(title: String) {
        viewDelegate?.setTitle(title)
    }

    fun setTitleText(text: Any, titleChange: Boolean, clickListener: ((View) -> Unit)?) {
        viewDelegate?.showRightButton(text, titleChange, clickListener)
    }

    override fun initView() {
    }

    override fun initData() {
        handleIntent(intent)
    }

    override fun initListener() {
        viewDelegate?.setBackClickListener(this) { false }
    }

    override fun handleState(state: ViewState) {
    }

    fun isTitleBarHidden(): Boolean {
        // Always false.
        return false
    }

    override fun getDelegateClass(): Class<ShuttleTemplateDelegate> {
        return ShuttleTemplateDelegate::class.java
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun getViewModelClass(): Class<ShuttleTemplateViewModel>? {
        return ShuttleTemplateViewModel::class.java
    }


    override fun inflateBinding(): ActivityShuttleTemplateBinding {
        return ActivityShuttleTemplateBinding.inflate(layoutInflater)
    }

    fun handleIntent(intent: Intent?) {
        workTemplateParams =
            if (intent != null && intent.extras != null && intent.extras!!.containsKey("workTemplateParams")) {
                intent.extras?.getParcelable("workTemplateParams")
            } else {
                val carId = intent?.extras?.getString("carId") ?: ""
                val workNo = intent?.extras?.getString("workNo") ?: ""
                val taskNo = intent?.extras?.getString("taskNo") ?: ""
                WorkTemplateParamsBean(carId, taskNo, workNo)
            }

        // The containsKey check keeps a missing id null instead of getInt's default of 0.
        workTemplateId = if (intent?.extras?.containsKey("workTemplateId") == true) {
            intent.extras?.getInt("workTemplateId")
        } else {
            null
        }
        track("模版ID==${workTemplateId}--${workTemplateParams}")
        loadTemplate(workTemplateId)
    }

    fun loadTemplate(templateId: Int?): Fragment? {
        track("当前模版==${templateId}")
        // The stored id stays null when none was given, even though the fragment is built for
        // TEMPLATE_CAR_DETAIL. For example, an intent without workTemplateId gives workTemplateId
        // == null but a car-detail fragment. The method returns null when no delegate is attached.
        workTemplateId = templateId
        currentFragment = viewDelegate?.createFragment(templateId ?: ShuttleTemplateId.TEMPLATE_CAR_DETAIL)
        return currentFragment
    }
}
