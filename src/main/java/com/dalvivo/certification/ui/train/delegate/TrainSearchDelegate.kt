/*
 * Shows training search results from one lazily created adapter. A tap on a result opens the
 * offline exam screen or the entry training screen, depending on the item's offline flag. Each
 * search request is passed to a callback that the owner supplies. initDefaultStatusBar attaches
 * the adapter first and then runs onViewInit, which registers the click handler on that same
 * adapter.
 */
package com.dalvivo.certification.ui.train.delegate

import com.dalvivo.certification.adapter.TrainCenterAdapter
import com.dalvivo.certification.ui.train.model.TrainCompleteBean
import com.dalvivo.certification.ui.train.view.EntryTrainActivity
import com.dalvivo.certification.ui.train.view.OffLineExamActivity
import com.dalvivo.newcommon.common.ui.view.search.BaseSearchViewDelegate

class TrainSearchDelegate : BaseSearchViewDelegate<TrainCompleteBean>() {
    private var callBack: ((String, Int) -> Unit)? = null
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so this adapter must only be touched from
     * one thread; every use goes through searchAdapter().
     */
    private val searchAdapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        TrainCenterAdapter(null)
    }

    override fun onViewInit() {
        super.onViewInit()
        searchAdapter().setOnItemClickListener { adapter, view, position ->
            val bean = searchAdapter().data[position]
            // Offline items need only the id and name for the exam screen, while the entry screen
            // takes six fields of the bean.
            if (bean.offline) {
                startOfflineExam(bean.trainId, bean.name)
            } else {
                startEntryTrain(bean)
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        setAdapter(searchAdapter())
        // onViewInit is called here explicitly, after setAdapter, so the click listener lands on
        // the adapter that is actually shown.
        onViewInit()
    }

    override fun search(info: String, i: Int) {
        // Until setCallBack has been called, a search request is dropped silently.
        callBack?.invoke(info, i)
    }

    fun setCallBack(callBack: (String, Int) -> Unit) {
        this.callBack = callBack
    }

    /***** private *****/
    private fun startOfflineExam(trainId: Int, trainClass: String) {
        OffLineExamActivity.launch(trainId, trainClass)
    }

    private fun startEntryTrain(bean: TrainCompleteBean) {
        EntryTrainActivity.startActivity(
            bean.renewAgain,
            bean.trainId,
            bean.name,
            bean.trainStepCode,
            bean.examId,
            bean.sourceType
        )
    }

    private fun searchAdapter(): TrainCenterAdapter {
        return searchAdapterLazy.value
    }
}
