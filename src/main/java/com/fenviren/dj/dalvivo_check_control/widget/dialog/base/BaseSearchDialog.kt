/*
 * Keeps a search history in ACache as one "-"-joined string, newest first, and shows it as tags in
 * a TagFlowLayout. The in-memory list is loaded once, at construction. addSearchKey writes only to
 * the cache, so a new key appears in `history` only when another dialog instance is built. Tapping
 * a tag saves it again, passes it to the callback and dismisses the dialog, which also hides the
 * soft keyboard.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

open class BaseSearchDialog(
    context: Context,
    private val onSearchKeySelected: (String) -> Unit,
) : Dialog(context, R.style.TipsDialogStyle) {

    /**
     * Filled only in init. Both the adapter and the tag click handler index into it, so their
     * positions refer to the same entries.
     */
    protected val history = arrayListOf<String>()
    private var cacheKey: String? = ""

    /**
     * Created on first use, which is the init block below. NONE means initialization is not
     * synchronized across threads.
     */
    private val mACache by lazy(LazyThreadSafetyMode.NONE) {
        ACache.get(context)
    }

    init {
        // The cached history ("-"-joined, newest first) is read once, when the dialog is built.
        mACache.getAsString(cacheKey)?.split("-")?.filter { it.isNotEmpty() }?.let { history.addAll(it) }
    }

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * 配置搜索历史
     */
    fun bindHistoryAdapter(fl_history: TagFlowLayout) {
        // Tags longer than five characters are cut to their first five plus an ellipsis, so
        // "abcdefg" shows as "abcde…". An empty tag keeps the layout's default text. The inflated
        // root is cast to TextView.
        val historyAdapter = object : TagAdapter<String>(history) {
            override fun getView(parent: FlowLayout, position: Int, tag: String): View {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_item_search, parent, false)
                if (tag.isNotEmpty()) {
                    var valueTemp = tag
                    if (tag.length > 5) {
                        valueTemp = "${tag.substring(0, 5)}…"
                    }
                    (view as TextView).text = valueTemp
                }
                return view
            }
        }
        fl_history.adapter = historyAdapter
    }

    fun bindTagClickListener(fl_history: TagFlowLayout) {
        fl_history.setOnTagClickListener { view, position, parent ->
            val tagVal = history[position]
            addSearchKey(tagVal)
            onSearchKeySelected.invoke(tagVal)
            dismiss()
            false
        }
    }

    override fun dismiss() {
        // 手动隐藏输入法
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
        super.dismiss()
    }

    /**
     * Prepends searchKey unless it is already stored. With cache "b-a", adding "c" stores "c-b-a",
     * and adding "a" changes nothing. Trailing empty pieces are dropped before the check, and the
     * stored string has no length limit.
     */
    fun addSearchKey(searchKey: String) {
        val history = mACache.getAsString(cacheKey)
        if (history == null) {
            mACache.put(cacheKey, searchKey)
        } else {
            if (history.contains("-")) {
                val split = history.split("-")
                val lastIndexOfName = split.indexOfLast { it.isNotEmpty() }
                val tempList = split.take(if (lastIndexOfName < 0) 0 else (lastIndexOfName + 1))
                val isExist = tempList.any {
                    it == searchKey
                }
                if (!isExist) {
                    mACache.put(cacheKey, "$searchKey-$history")
                }
            } else {
                if (searchKey != history) {
                    mACache.put(cacheKey, "$searchKey-$history")
                }
            }
        }
    }
}
