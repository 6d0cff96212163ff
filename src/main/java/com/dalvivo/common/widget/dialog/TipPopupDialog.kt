/*
 * Shows a one-message tip dialog whose buttons send the user's choice back through tapSure,
 * together with the caller-set type code. A caller sets type, fills the text with setTips, then
 * picks the two-button layout (setButtonTexts) or the single-button layout (showSingleButton). The
 * setters touch views from the inflated layout, so they must run after the content view is set.
 * For MARK_POSITION, the two buttons pass the stored marker to the callback from setMarkerCallback
 * instead of calling tapSure.
 */
package com.dalvivo.common.widget.dialog

import android.content.Context
import android.view.View
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setTextContent
import com.dalvivo.common.R
import com.dalvivo.common.widget.base.BaseInitDialog
import kotlinx.android.synthetic.main.dialog_tip_popup.*

class TipPopupDialog(context: Context, val tapSure: (Boolean, Int) -> Unit) :
    BaseInitDialog(context) {

    companion object {
        /**
         * These codes are stored in type and passed back as tapSure's second argument. Only
         * MARK_POSITION, PARKING_OUT_CITY_RETURN and BOOK_REPEATED change how this dialog behaves.
         */
        object TYPE {
            const val PICK_FAIL = 1
            const val EXTRA_REPAIR = 2
            const val PICK_TIME_OUT = 3
            const val CONNECT_FAIL = 4
            const val RESERVATION_FORMAT = 5
            const val PICK_CAR_CITY_CAR_NORMAL = 6
            const val PARKING_OUT_CITY_RETURN = 7
            const val UNFINISHED_ORDER = 8
            const val PICK_CAR_USING = 9
            const val PICK_CAR_CITY_ENTERPRISE = 10
            const val OUT_CITY_RETURN = 11
            const val MAKE_APPOINTMENT = 12
            const val SWITCH_CITY_L3 = 13
            const val MAP_CITY_CHANGE = 14
            const val SWITCH_CITY = 15
            const val EXTRA_SERVICE = 16
            const val MARK_POSITION = 17
            const val SUB_VALUE = 18
            const val RESERVATION_FINISHED = 19
            const val DOOR_TO_DOOR = 20
            const val MARK_ENTERPRISE_TIME_OUT = 21
            const val LIGHT_WITH_AUTO = 22
            const val BOOK_REPEATED = 23
            const val OTHER_PICK_CAR_ONLY = 24
            const val DOOR_TO_DOOR_NOT_PARK = 25
        }
    }

    // The default 0 matches no code, so clicks go the plain tapSure route. Set this before
    // setTips, because setTips reads it to show or hide the close icon.
    var type: Int = 0

    private var marker: Marker? = null
    private var callback: ((Marker) -> Unit)? = null
    // Only the single button reads this flag. Each showSingleButton call sets it again.
    private var autoDismiss = true

    override fun inflateContent() {
        val view = layoutInflater.inflate(R.layout.dialog_tip_popup, null)
        setContentView(view)
    }

    override fun initListeners() {
        btn_cancel.setOnClickWithTrigger {
            when (type) {
                TYPE.MARK_POSITION -> {
                    // setMarkerCallback sets the marker and the callback together. With no
                    // callback, the safe call skips evaluating marker!!, and tapSure is not called
                    // for this type.
                    callback?.invoke(marker!!)
                }
                else -> {
                    tapSure(false, type)
                }
            }
            dismiss()
        }
        btn_sure.setOnClickWithTrigger {
            when (type) {
                TYPE.MARK_POSITION -> {
                    callback?.invoke(marker!!)
                }
                else -> {
                    tapSure(true, type)
                }
            }
            dismiss()
        }
        btn_sure_single.setOnClickWithTrigger {
            // This always reports true. With autoDismiss false the dialog stays open, so
            // showSingleButton("OK", false) keeps it shown after each tap.
            tapSure(true, type)
            if (autoDismiss) dismiss()
        }
        iv_close.setOnClickWithTrigger {
            // This reports BOOK_REPEATED whatever type is set. The icon is only visible if setTips
            // ran with type PARKING_OUT_CITY_RETURN, so a type 7 dialog calls tapSure(true, 23).
            tapSure(true, TYPE.BOOK_REPEATED)
            dismiss()
        }
    }

    fun setTips(tips: String, desc: String? = null) {
        tv_tips_content.text = tips
        // Only null hides the description line. Any non-null text, even an empty one, makes the
        // line visible.
        if (desc == null) {
            tv_tips_desc.visibility = View.GONE
        } else {
            tv_tips_desc.visibility = View.VISIBLE
            tv_tips_desc.text = desc
        }
        iv_close.visibility = if (type == TYPE.PARKING_OUT_CITY_RETURN) View.VISIBLE else View.GONE
    }


    fun setButtonTexts(strCancel: String, strSure: String) {
        // An empty string keeps the button's current text from the layout.
        if (strCancel.isNotEmpty()) {
            setTextContent(btn_cancel, strCancel)
        }
        if (strSure.isNotEmpty()) {
            setTextContent(btn_sure, strSure)
        }
        btn_sure_single.visibility = View.GONE
        btn_sure.visibility = View.VISIBLE
        btn_cancel.visibility = View.VISIBLE
    }

    fun showSingleButton(strSure: String? = "", autoDismiss: Boolean? = null) {
        if (!strSure.isNullOrEmpty()) {
            btn_sure_single.text = strSure
        }
        btn_sure_single.visibility = View.VISIBLE
        btn_sure.visibility = View.GONE
        btn_cancel.visibility = View.GONE
        // A null argument, the default, turns dismissal on tap back on.
        this.autoDismiss = autoDismiss ?: true
    }

    fun setMarkerCallback(marker: Marker, callBack: (Marker) -> Unit) {
        this.marker = marker
        this.callback = callBack
    }

}
