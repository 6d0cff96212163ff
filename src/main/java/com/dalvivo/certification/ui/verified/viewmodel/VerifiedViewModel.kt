/*
 * Drives an identity-verification screen and reports every outcome through one LiveData of
 * ViewModelBase subtypes, exposed read-only by getState. Each request (user info, member info,
 * ID-card save, face authentication) sets CodeState first, then a result or error state, then
 * CompleteState, all via launchOnUITryCatch. The ID-card and face requests first flatten their
 * arguments into ArrayMap bodies. setupTabs puts an ID-card page and a face-recognition page in a
 * ViewPager whose tabs ignore the user, so steps change only through changeStep, which emits
 * LoadingState. Inherited helpers for file upload, face token and face authentication post to the
 * same state.
 */
package com.dalvivo.certification.ui.verified.viewmodel

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager

import com.dalvivo.base.bean.TabItemInfo
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.VerifiedFragmentAdapter
import com.dalvivo.certification.api.CertificationRepository
import com.dalvivo.certification.api.getCertificationApiService
import com.dalvivo.certification.ui.verified.model.DalviVoMemberInfoBean
import com.dalvivo.certification.ui.verified.model.UserInfoBean
import com.dalvivo.certification.ui.verified.view.FaceRecognitionFragment
import com.dalvivo.certification.ui.verified.view.IDCardFragment
import com.dalvivo.certification.ui.verified.view.VerifiedMainActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.CompleteState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.model.FaceResultBean
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.google.android.material.tabs.TabLayout

class VerifiedViewModel : CommonViewModel() {

    // Swallows every touch so the tabs cannot be switched by the user
    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }
    //对外部数据

    /**
     * 实例化数据仓库
     */
    private val mApiRepository by lazy { CertificationRepository() }

    //对外状态

    class LoadingState(val progress: Int) : ViewModelBase()

    class MemberInfoState(val memberInfo: DalviVoMemberInfoBean?) : ViewModelBase()

    /**
     * Carries no data: it is emitted after an ID-card save whose result code is anything but 2,
     * including a null result.
     */
    class EmptyState : ViewModelBase()

    class UserInfoState(val userInfo: UserInfoBean?) : ViewModelBase()

    /**
     * One LiveData shared by every request, so observers tell outcomes apart by subtype. Its
     * values are set with setValue, which LiveData only allows on the main thread.
     */
    private val state = MutableLiveData<ViewModelBase>()

    fun getUserInfo() {
        launchOnUITryCatch({
            state.value = CodeState()
            getCertificationApiService().loadUserCenterInfo()
        },
            {
                // The result may be null, in which case observers receive a UserInfoState holding
                // null.
                state.value = UserInfoState(it.result)
            },
            { errorMsg, code -> state.value = ErrorInfo(errorMsg, code) },
            { state.value = CompleteState }, true
        )

    }

    /**
     * Page order fixes the step numbers: index 0 is the ID-card fragment and index 1 is face
     * recognition, and both share one selector drawable.
     */
    fun setupTabs(activity: VerifiedMainActivity, tabLayout: TabLayout, viewPager: ViewPager) {
        val tabs = ArrayList<TabItemInfo>()
        tabs.add(TabItemInfo(IDCardFragment::class.java, R.string.verified_id_car,
                R.drawable.sel_verified_round_bg))
        tabs.add(TabItemInfo(FaceRecognitionFragment::class.java,
                R.string.verified_face_recognition,
                R.drawable.sel_verified_round_bg))
        val verifiedFragmentAdapter: VerifiedFragmentAdapter = VerifiedFragmentAdapter(activity,
                activity.supportFragmentManager, tabs)
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = verifiedFragmentAdapter
        // Runs after the adapter is set, because it builds tabs from the adapter's pages. The loop
        // below then replaces each tab's view with the adapter's custom view.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            val view = verifiedFragmentAdapter.createTabView(i)
            tabLayout.getTabAt(i)?.customView = view
            view.setOnTouchListener(ConsumeTouchListener)
        }
        viewPager.setCurrentItem(0, true)
        // The cast relies on the TabLayout's first child being the strip that holds the tab views.
        // Turning off clicks there, together with the touch-consuming listener, leaves only
        // ViewPager.setCurrentItem able to change the page.
        val linearLayout = tabLayout.getChildAt(0) as LinearLayout
        for (i in 0 until linearLayout.childCount) {
            linearLayout.getChildAt(i).isClickable = false
        }
    }

    /**
     * Callers get the read-only type, so only this class emits states.
     */
    fun getState(): LiveData<ViewModelBase> = state


    /**
     * Missing optional values become "", so a map value can be a String or an Int. For example,
     * start = 20200101 is stored as an Int, while start = null is stored as "".
     */
    private fun buildIdCardParams(frontImagePath: String, backImagePath: String,
        handImagePath: String, cardName: String, cardNo: String, sex: String?, people: String?,
        address: String?, start: Int?, end: Int?): ArrayMap<String, Any> {
        val paramsMap = ArrayMap<String, Any>()
        paramsMap["cardID"] = cardNo
        paramsMap["idName"] = cardName
        paramsMap["gender"] = sex ?: ""
        paramsMap["nation"] = people ?: ""
        paramsMap["address"] = address ?: ""
        paramsMap["iDValidityStart"] = start ?: ""
        paramsMap["iDValidityEnd"] = end ?: ""
        paramsMap["imgHandOf"] = handImagePath
        paramsMap["cardImg_F"] = frontImagePath
        paramsMap["cardImg_B"] = backImagePath
        return paramsMap
    }

    private fun buildFaceParams(
        bizToken: String,
        megliveData: String, noSource: Boolean): ArrayMap<String, Any> {
        val paramsMap = ArrayMap<String, Any>()
        paramsMap["bizToken"] = bizToken
        paramsMap["megliveData"] = megliveData
        paramsMap["noSource"] = noSource
        return paramsMap
    }

    /**
     * changeStep sends step numbers through here, so LoadingState.progress carries the step index.
     */
    fun postStatus(progress: Int) {
        state.value = LoadingState(progress)
    }

    fun getDalviVoMemberInfo() {
        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.getMemberInfo()
        },
            {
                //请求成功
                state.value = MemberInfoState(it.result)
            },
            { errorMsg, code -> state.value = ErrorInfo(errorMsg, code) },
            { state.value = CompleteState }, true)
    }

    /**
     * An empty list returns without emitting any state. Otherwise the inherited upload posts to
     * the shared state.
     */
    fun buildPhotoParts(files: List<String>) {
        if (files.isEmpty()) return
        uploadFiles(state, files)
    }

    fun uploadIDCardInfo(frontPath: String, backPath: String, facePath: String,
        name: String, idCardNo: String, sex: String?, people: String?, address: String?,
        validityStart: Int?, validityEnd: Int?) {
        // The body is built before the launch, so the request lambda only sets CodeState and
        // sends.
        val requestBody =
            buildIdCardParams(frontPath, backPath, facePath, name, idCardNo, sex,
                people, address, validityStart, validityEnd)
        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.saveIdCardInfo(requestBody)
        },
            {
                val codeValue = it.result?.code
                // Result code 2 becomes ErrorInfo with the server's description, or a default
                // text, together with the response code. Any other code, for example 1 or a null
                // result, becomes EmptyState.
                if (codeValue == 2) {
                    //状态2就是审核失败
                    state.value = ErrorInfo(it.result?.desc ?: "审核失败", it.code)
                } else {
                    state.value = EmptyState()
                }

            },
            { errorMsg, code -> state.value = ErrorInfo(errorMsg, code) },
            { state.value = CompleteState }, true)
    }

    /**
     * Moves the flow to the given step: the host shows that tab and, on LoadingState, asks for a
     * face token.
     */
    fun changeStep(step: Int) {
        postStatus(step)
    }

    /**
     * A passive (true) retry follows a failed first token request; either way a new face token is
     * requested.
     */
    fun setAutoStart(autoStart: Boolean) {
        setLoading(autoStart)
    }

    fun setLoading(passive: Boolean) {
        // passive is passed straight to the inherited token request, together with the shared
        // state.
        getFaceToken(state, passive)
    }

    fun authenticateFace(faceToken: String, faceData: String, noSource: Boolean) {
        authFace(state, faceToken, faceData, noSource)
    }

    /**
     * 人脸实名保存
     */
    fun authFace(commonState: MutableLiveData<ViewModelBase>, faceToken: String,
        faceData: String, noSource: Boolean) {
        val paramsMap = buildFaceParams(faceToken, faceData, noSource)
        launchOnUITryCatch({
            commonState.value = CodeState()
            getCertificationApiService().authFace(paramsMap)
        },
            {
                //请求成功
                with(it.result) {
                    // A null result fails this comparison and falls into the failure branch.
                    if (this?.resultCode == FaceResultBean.SUCCESS) {
                        //人脸识别成功
                        commonState.value = FaceInfoUploaded(this)
                    } else {
                        // Failures here use RequestFailed rather than ErrorInfo. With a null
                        // result the message defaults to a fixed text and the code to 0.
                        commonState.value =
                            RequestFailed(this?.resultDesc ?: "人脸识别失败", this?.resultCode ?: 0)
                    }
                }
            }, { errorMsg, code -> commonState.value = RequestFailed(errorMsg, code) },
            { commonState.value = CompleteState }, true)
    }
}
