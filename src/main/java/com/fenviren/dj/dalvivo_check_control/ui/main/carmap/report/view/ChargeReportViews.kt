/*
 * Builds and resets the two report forms of ReportChargeFragment, oil and parking, and moves
 * photos between those forms and the photo screens. The init*View functions inflate each ViewStub
 * and fill its RadioGroups from string arrays, the *ViewData functions clear entries and photo
 * slots, and the *ViewListener functions route photo clicks to the fragment. openAlbum and
 * startTakePhoto launch screens whose results go to the host activity. showChargePhoto and
 * resetNullValueView then update the slots, using the shared photos and pendingPhotos maps keyed 1
 * to 4. Oil mode applies whenever tv_current shows the same text as tv_oil_charge.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.getTagText
import com.fenviren.dj.dalvivo_check_control.common.extra.setTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.toContentUri
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadDefaultPhoto
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.ChargePhotoBean
import java.util.regex.Pattern

/**
 * Must run once, after the fragment's view exists, because requireView throws before that and
 * ViewStub.inflate throws on a second call since the stub has already left the hierarchy.
 */
fun ReportChargeFragment.initChargeOilView() {
    viewStubOil.inflate()
    // After inflation, ViewStub.setVisibility acts on the inflated layout, so the oil form starts
    // hidden while the parking form is shown.
    viewStubOil.visibility = View.GONE
    // One params instance is shared by every button of both groups; weight 1 gives each button an
    // equal share of the group's space.
    val layoutParams = RadioGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    layoutParams.setMargins(0, 0, 0, 0)
    layoutParams.weight = 1f

    //加油站
    resources.getStringArray(R.array.oil_number).forEach { type ->
        val radioButton = RadioButton(requireContext())
        radioButton.layoutParams = layoutParams
        radioButton.text = type
        radioButton.tag = type
        radioButton.textSize = 16f
        // A transparent button drawable removes the radio circle, so only the text, coloured by
        // the sel_rb_text state list, shows the checked state.
        radioButton.setButtonDrawable(android.R.color.transparent)
        radioButton.gravity = Gravity.CENTER
        radioButton.setPadding(0,0,0,0)//去掉左边空格

        radioButton.setTextColor(radioButton.resources.getColorStateList(R.color.sel_rb_text))
        radioButton.background = radioButton.resources.getDrawable(android.R.color.transparent)
        requireView().findViewById<RadioGroup>(R.id.rg_oil_number).addView(radioButton)

        // Only a check is handled; the unchecked callback fired by clearCheck or by choosing
        // another button leaves oilCardUrl unchanged.
        radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                oilCardUrl = buttonView.getTagText()
            }
        }
    }

    resources.getStringArray(R.array.oil_operator).forEach { type ->
        val radioButton = RadioButton(requireContext())
        radioButton.layoutParams = layoutParams
        radioButton.text = type
        radioButton.tag = type
        radioButton.textSize = 16f
        radioButton.setButtonDrawable(android.R.color.transparent)
        radioButton.gravity = Gravity.CENTER
        radioButton.setPadding(0,0,0,0)//去掉左边空格

        radioButton.setTextColor(radioButton.resources.getColorStateList(R.color.sel_rb_text))
        radioButton.background = radioButton.resources.getDrawable(android.R.color.transparent)
        requireView().findViewById<RadioGroup>(R.id.rg_oil_operator).addView(radioButton)

        // Same pattern as the first group, but the tag of the checked operator button goes into
        // oilReceiptUrl.
        radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                oilReceiptUrl = buttonView.getTagText()
            }
        }
    }
}

/**
 * Clears every oil input and both photo maps. The URLs are nulled directly because clearCheck only
 * fires unchecked callbacks, which the listeners ignore.
 */
fun ReportChargeFragment.initChargeOilViewData() {
    oilCardUrl = null
    oilReceiptUrl = null
    requireView().findViewById<EditText>(R.id.et_oil_money).setTextValue("")
    requireView().findViewById<EditText>(R.id.et_oil_mass).setTextValue("")
    requireView().findViewById<EditText>(R.id.et_oil_note).setTextValue("")

    requireView().findViewById<RadioGroup>(R.id.rg_oil_number).clearCheck()
    requireView().findViewById<RadioGroup>(R.id.rg_oil_operator).clearCheck()

    // Each of the four oil slots, keys 1 to 4 in the photo maps, goes back to the default image.
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_first).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_second).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_third).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_four).loadDefaultPhoto(this)

    photos.clear()
    pendingPhotos.clear()
}

/**
 * All four slots share the fragment as click handler, which must tell them apart by view id.
 */
fun ReportChargeFragment.initChargeOilViewListener() {
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_first).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_second).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_third).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.iv_oil_photo_four).setOnClickListener(this)
}

/**
 * Same one-time rule as initChargeOilView; this form ends up visible, so parking is the form shown
 * first.
 */
fun ReportChargeFragment.initChargeParkingView() {
    viewStubParking.inflate()
    viewStubParking.visibility = View.VISIBLE
    val layoutParams = RadioGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    layoutParams.setMargins(0, 0, 0, 0)
    layoutParams.weight = 1f

    // 停车费
    resources.getStringArray(R.array.parking_charge_type)
        .forEach { type ->
            val radioButton = RadioButton(requireContext())
            radioButton.layoutParams = layoutParams
            radioButton.text = type
            radioButton.tag = type
            radioButton.textSize = 16f
            radioButton.setButtonDrawable(android.R.color.transparent)
            radioButton.gravity = Gravity.CENTER
            radioButton.setPadding(0,0,0,0)//去掉左边空格

            radioButton.setTextColor(radioButton.resources.getColorStateList(R.color.sel_rb_text))
            radioButton.background = radioButton.resources.getDrawable(android.R.color.transparent)
            requireView().findViewById<RadioGroup>(R.id.rg_parking_charge_type).addView(radioButton)

            // Checking a type decides both which fee key is reported and whether the report button
            // is enabled.
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    //判断是充电停车费还是停车费
                    if (buttonView.getTagText() == "充电停车费") {
                        // With feeRepeat null the comparison null != true is true, so the button
                        // stays enabled; it is disabled only when the matching repeat flag is
                        // exactly true.
                        requireView().findViewById<Button>(R.id.btn_parking_report).isEnabled = feeRepeat?.chargeParkingFeeRepeat != true
                        // feeKeys[1] belongs to the literal label tested above and feeKeys[0] to
                        // every other type, so at least two keys are required.
                        parkingReceiptUrl = ReportChargeFragment.feeKeys[1]
                    } else {
                        requireView().findViewById<Button>(R.id.btn_parking_report).isEnabled = feeRepeat?.parkingFeeRepeat != true
                        parkingReceiptUrl = ReportChargeFragment.feeKeys[0]
                    }

                    // This runs after the fee check, so an empty or null workNo overrides it and
                    // disables both report buttons; a null carInfo leaves the fee result in place.
                    carInfo?.let { info ->
                        if (info.workNo.isNullOrEmpty()) {
                            requireView().findViewById<Button>(R.id.btn_oil_report).isEnabled = false
                            requireView().findViewById<Button>(R.id.btn_parking_report).isEnabled = false
                        }
                    }
                }
            }
        }
}

fun ReportChargeFragment.initChargeParkingViewData() {
    // Nulled here because clearing the RadioGroup below does not reset it.
    parkingReceiptUrl = null
    requireView().findViewById<EditText>(R.id.et_parking_money).setTextValue("")
    requireView().findViewById<EditText>(R.id.et_parking_note).setTextValue("")

    // Each of the three parking slots is reset the same way: default image, image hidden, and its
    // text prompt shown in its place.
    requireView().findViewById<RadioGroup>(R.id.rg_parking_charge_type).clearCheck()

    requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_pay_photo).visibility = View.VISIBLE

    requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_plate_photo).visibility = View.VISIBLE

    requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).loadDefaultPhoto(this)
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_invoice_photo).visibility = View.VISIBLE

    // Both maps are shared with the oil form, so resetting either form also drops photos taken in
    // the other.
    photos.clear()
    pendingPhotos.clear()
}

/**
 * Both the image and its text prompt are clickable, so a slot opens on the same handler whether or
 * not it holds a photo.
 */
fun ReportChargeFragment.initChargeParkingViewListener() {
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_pay_photo).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_plate_photo).setOnClickListener(this)
    requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_invoice_photo).setOnClickListener(this)
}


/**
 * Both note fields get one filter array. Any exception during setup is swallowed, which leaves the
 * fields unfiltered.
 */
fun ReportChargeFragment.initEditTextListener() {
    try {
        val emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE)

        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = object : InputFilter {
            // InputFilter contract: returning "" rejects the whole inserted text from start to end
            // when any character in source matches the pattern, while null accepts it unchanged.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val emojiMatcher = emoji.matcher(source)
                if (emojiMatcher.find()) {
                    return ""
                }
                return null
            }
        }
        requireView().findViewById<EditText>(R.id.et_oil_note).filters = filters
        requireView().findViewById<EditText>(R.id.et_parking_note).filters = filters
    } catch (e: Exception) {
    }
}


/**
 * 打开相册
 */
fun ReportChargeFragment.openAlbum() {
    // ACTION_PICK over the external images collection lets the user choose one existing image.
    val intent = Intent(Intent.ACTION_PICK)
    val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    intent.setDataAndType(imgUri.toContentUri(), "image/*")
    // Started on the activity with request code 17, so the result reaches the activity's
    // onActivityResult rather than the fragment's; nothing starts if the fragment is detached.
    activity?.startActivityForResult(intent, 17)
}

/**
 * 将没有照片的位置恢复为默认显示
 */
fun ReportChargeFragment.resetNullValueView() {
    // Only keys whose value is null are touched; a key missing from photos is never reset.
    for (index in photos.keys) {
        if (photos[index] != null) {
            continue
        }
        // Each index resets its oil and parking views together, whichever form is shown. Key 1,
        // for example, restores iv_oil_photo_first and iv_parking_photo_first and shows
        // tv_pay_photo again.
        when (index) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_oil_photo_first).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_pay_photo).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_oil_photo_second).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_plate_photo).visibility = View.VISIBLE
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.iv_oil_photo_third).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).loadDefaultPhoto(this)
                requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_invoice_photo).visibility = View.VISIBLE
            }
            else -> {
                // Key 4 and any key outside 1 to 3 land here; only the oil form has a fourth slot.
                requireView().findViewById<ImageView>(R.id.iv_oil_photo_four).loadDefaultPhoto(this)
            }
        }
    }
}

/**
 * 开始拍照
 */
fun ReportChargeFragment.startTakePhoto(index: Int) {
    // The current photos map goes to CameraActivity inside a SerializableMap so that screen
    // receives the existing slots.
    val photoMap = SerializableMap()
    photoMap.map = photos
    // Marks the slot empty before the camera opens, so resetNullValueView treats it as having no
    // photo.
    photos[index] = null

    val bundle = Bundle()
    bundle.putSerializable("photoMap", photoMap)
    bundle.putInt("photoIndex", index)
    // The oil form also sends photoDescs; the parking form sends only the source tag.
    if (requireView().findViewById<TextView>(R.id.tv_current).text == requireView().findViewById<TextView>(R.id.tv_oil_charge).text) {
        bundle.putString("photoSource", "oilStation")
        bundle.putStringArrayList("photoDesc", photoDescs)
    } else {
        bundle.putString("photoSource", "parkingCharge")
    }

    //跳转至拍照界面
    val intent = Intent(requireContext(), CameraActivity::class.java).apply { putExtra("photoInfo", bundle) }
    // Request code 18 goes through the activity, as in openAlbum, and nothing starts when the
    // fragment is detached.
    activity?.startActivityForResult(intent, 18)
}


/**
 * Fills only the slots whose file in the bean is non-null and leaves the others as they were. Each
 * image prefers pendingPhotos at the same index, but photos always records the bean's file. For
 * example, if pendingPhotos[2] is set and secondFile is "b", the pending image is shown while
 * photos[2] becomes "b".
 */
fun ReportChargeFragment.showChargePhoto(chargePhotoBean: ChargePhotoBean) {
    if (requireView().findViewById<TextView>(R.id.tv_current).text == requireView().findViewById<TextView>(R.id.tv_oil_charge).text) {
        //加油站
        if (chargePhotoBean.firstFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_oil_photo_first).loadPhoto(pendingPhotos[1]?.toString()
                    ?: chargePhotoBean.firstFile, this)
            photos[1] = chargePhotoBean.firstFile
        }
        if (chargePhotoBean.secondFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_oil_photo_second).loadPhoto(pendingPhotos[2]?.toString()
                    ?: chargePhotoBean.secondFile, this)
            photos[2] = chargePhotoBean.secondFile
        }
        if (chargePhotoBean.threeFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_oil_photo_third).loadPhoto(pendingPhotos[3]?.toString()
                    ?: chargePhotoBean.threeFile, this)
            photos[3] = chargePhotoBean.threeFile
        }
        if (chargePhotoBean.fourthFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_oil_photo_four).loadPhoto(pendingPhotos[4]?.toString()
                    ?: chargePhotoBean.fourthFile, this)
            photos[4] = chargePhotoBean.fourthFile
        }
    } else {
        // Parking slots also swap visibility, showing the image and hiding its text prompt, which
        // reverses what initChargeParkingViewData does.
        if (chargePhotoBean.firstFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_pay_photo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_first).loadPhoto(pendingPhotos[1]?.toString()
                    ?: chargePhotoBean.firstFile, this)
            photos[1] = chargePhotoBean.firstFile
        }
        if (chargePhotoBean.secondFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_plate_photo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_second).loadPhoto(pendingPhotos[2]?.toString()
                    ?: chargePhotoBean.secondFile, this)
            photos[2] = chargePhotoBean.secondFile
        }
        // There are only three parking slots, so fourthFile is ignored in this form.
        if (chargePhotoBean.threeFile != null) {
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_invoice_photo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_parking_photo_third).loadPhoto(pendingPhotos[3]?.toString()
                    ?: chargePhotoBean.threeFile, this)
            photos[3] = chargePhotoBean.threeFile
        }
    }
}
