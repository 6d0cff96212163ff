/*
 * Hosts the car-cleaning flow: the step screens live in a navigation host, and their data comes
 * through the activity-scoped CleanViewModel and ShareViewModel. On start it stores the terminal
 * id in ShareViewModel, copies the last clean time and clean count into static fields, then asks
 * CleanViewModel for the clean records and the task status. Loading and error states from the view
 * model drive a loading dialog or an error message. Photo results returned to the activity are
 * unpacked and handed to the view model, which the step screens share.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorMessage
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.CleanViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel.ShareViewModel

class CleanActivity : BaseMVVMActivity<CleanViewModel>() {

    //车辆 id
    private val carId by extraProperty("carId", "")
    //任务号
    private val taskNo by extraProperty("taskNo", "")
    //上次清车时间
    private val lastCleanTime by extraProperty("lastCleanTime", "")
    //清车次数
    private val cleanTimes by extraProperty("cleanTimes", "0")

    /**
     * Starts as "-1" but is replaced in initData by the "isTerminalId" extra, which may be null.
     */
    private var terminalId: String? = "-1"

    /**
     * Static copies let other screens read the last clean time and clean count without the intent;
     * only this class can write them.
     */
    companion object{
        var lastCleanTimeValue:String=""
            private set
        var cleanTimesValue:String="0"
            private set
        val photoTypeIds = intArrayOf(1, 2, 3, 4, 5, 6)

        /**
         * The first four of photoTypeIds, split out for the seat photos.
         */
        val seatPhotoTypeIds = intArrayOf(1, 2, 3, 4)
    }

    override fun getLayoutId() = R.layout.cartask_activity_clean

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout's NavHostFragment creates the first step's view, whose initData reads the share
        // id, inside super.onCreate's setContentView (before initData), so the id is set first here.
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(ShareViewModel::class.java).setShareId(intent?.extras?.getString("isTerminalId"))
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        // Copied before loadData so the statics hold this task's values when its requests go out.
        lastCleanTimeValue=lastCleanTime
        cleanTimesValue=cleanTimes
        //创建ShareViewModel
        terminalId=intent?.extras?.getString("isTerminalId")
        // Scoped to this activity, so the provider returns the same ShareViewModel that onCreate
        // already filled; setting the same id again leaves its value unchanged.
        ViewModelProvider(
            this@CleanActivity,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(ShareViewModel::class.java).apply {
            setShareId(terminalId)
        }
        loadData()
    }
    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun getViewModelClass() = CleanViewModel::class.java


    override fun observeViewModel() {
        super.observeViewModel()

        // Only the three known state types are handled; any other state, or null, changes nothing
        // on screen.
        viewModel?.state?.observe(this, Observer {
            it?.run {
                when {
                    this is LoadingState -> showLoading(getString(resId))
                    this is NoError -> hideLoading()
                    this is ErrorState -> showErrorMessage(this@CleanActivity, errorMsg)
                }
            }
        })
    }

    /**
     * Posts the record parameters first, then requests the task status; both only reach the view
     * model, which does the loading.
     */
    fun loadData() {
        loadCleanRecords()
        loadTask()
    }

    /**
     * Lets the toolbar's up button go back one step in the navigation host; it returns false when
     * there is no earlier step to go back to.
     */
    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(
            this@CleanActivity,
            R.id.nav_host_fragment
        ).navigateUp()
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }

    private fun loadTask() {

        viewModel?.getCleanStatus(taskNo)
    }


    //清车记录
    private fun loadCleanRecords() {
        //传递值
        viewModel?.postCleanParams(Pair(taskNo,carId),Pair(lastCleanTime,cleanTimes))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //避免空指针
        if (data==null)
            return
        // Only an OK result with request code 18 is acted on; every other result or request code
        // is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    //拍照返回-->传递照片数据
                    18 -> {
                        val mBundle = data.getBundleExtra("photoInfo")
                        mBundle?.let {
                            //photoSource-----图片来源
                            val photoSource = mBundle.getString("photoSource")
                            //photoMap
                            val photoMap: SerializableMap? =
                                mBundle.getSerializable("photoMap") as SerializableMap?
                            photoMap?.run {
                                (this.map)?.let {
                                    // Passed on only when the bundle, the map wrapper and its map
                                    // are all present; the photo source may still be null.
                                    viewModel?.postPhotoInfo(it, photoSource)
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

}
