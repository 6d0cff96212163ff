/*
 * Collects the views of a form layout: a button, a text input, two radio groups with four radio
 * buttons between them, several text views and a ConstraintLayout Group. bind looks up all
 * thirteen children in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names it. Otherwise it hands them to the private constructor with the
 * root cast to ConstraintLayout.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class FragmentInspectCarDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatEditText etMsg;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references in the layout; the
   * binding holds only the helper, not its list of members.
   */
  @NonNull
  public final Group groupDms;

  /**
   * bind never checks that a radio button sits inside a particular RadioGroup; each button is
   * found anywhere under the root, so the pairing of buttons to groups rests entirely on the
   * layout.
   */
  @NonNull
  public final RadioButton rbDmsLightOff;

  @NonNull
  public final RadioButton rbDmsLightOn;

  @NonNull
  public final RadioButton rbDmsNetworkOff;

  @NonNull
  public final RadioButton rbDmsNetworkOn;

  @NonNull
  public final RadioGroup rgDmsLightChoice;

  @NonNull
  public final RadioGroup rgDmsNetworkChoice;

  /**
   * tvDmsLightTips, tvDmsNetworkTips and tvDmsNotice are plain TextView while tvMsgTips is
   * AppCompatTextView. The casts in bind follow these field types, so changing a widget class in
   * the layout needs a matching change here.
   */
  @NonNull
  public final TextView tvDmsLightTips;

  @NonNull
  public final TextView tvDmsNetworkTips;

  @NonNull
  public final TextView tvDmsNotice;

  @NonNull
  public final AppCompatTextView tvMsgTips;

  /**
   * Private, so only bind builds instances. The argument order in bind's return statement must
   * match this list, and the four RadioButton parameters share one type, so swapping two would
   * compile but mix up the fields.
   */
  private FragmentInspectCarDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull AppCompatEditText etMsg,
      @NonNull Group groupDms, @NonNull RadioButton rbDmsLightOff,
      @NonNull RadioButton rbDmsLightOn, @NonNull RadioButton rbDmsNetworkOff,
      @NonNull RadioButton rbDmsNetworkOn, @NonNull RadioGroup rgDmsLightChoice,
      @NonNull RadioGroup rgDmsNetworkChoice, @NonNull TextView tvDmsLightTips,
      @NonNull TextView tvDmsNetworkTips, @NonNull TextView tvDmsNotice,
      @NonNull AppCompatTextView tvMsgTips) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etMsg = etMsg;
    this.groupDms = groupDms;
    this.rbDmsLightOff = rbDmsLightOff;
    this.rbDmsLightOn = rbDmsLightOn;
    this.rbDmsNetworkOff = rbDmsNetworkOff;
    this.rbDmsNetworkOn = rbDmsNetworkOn;
    this.rgDmsLightChoice = rgDmsLightChoice;
    this.rgDmsNetworkChoice = rgDmsNetworkChoice;
    this.tvDmsLightTips = tvDmsLightTips;
    this.tvDmsNetworkTips = tvDmsNetworkTips;
    this.tvDmsNotice = tvDmsNotice;
    this.tvMsgTips = tvMsgTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInspectCarDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the binding name of the first required view that is missing.
    String missingId;
    // Each failed check breaks out of this labeled block to the throw after it; a full match
    // returns from inside the block, so the throw runs only on failure.
    missingId: {
      missingId = "btnNext";
      AppCompatButton btnNext = (AppCompatButton) rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      missingId = "etMsg";
      // A view found under et_msg that is not an AppCompatEditText fails at this cast with
      // ClassCastException before the null test runs.
      AppCompatEditText etMsg = (AppCompatEditText) rootView.findViewById(R.id.et_msg);
      if (etMsg == null) {
        break missingId;
      }

      missingId = "groupDms";
      // Example: if group_dms and tv_msg_tips were both absent, the break here fires first and the
      // message ends with groupDms; the later lookups never run.
      Group groupDms = (Group) rootView.findViewById(R.id.group_dms);
      if (groupDms == null) {
        break missingId;
      }

      missingId = "rbDmsLightOff";
      RadioButton rbDmsLightOff = (RadioButton) rootView.findViewById(R.id.rb_dms_light_off);
      if (rbDmsLightOff == null) {
        break missingId;
      }

      missingId = "rbDmsLightOn";
      RadioButton rbDmsLightOn = (RadioButton) rootView.findViewById(R.id.rb_dms_light_on);
      if (rbDmsLightOn == null) {
        break missingId;
      }

      missingId = "rbDmsNetworkOff";
      RadioButton rbDmsNetworkOff = (RadioButton) rootView.findViewById(R.id.rb_dms_network_off);
      if (rbDmsNetworkOff == null) {
        break missingId;
      }

      missingId = "rbDmsNetworkOn";
      RadioButton rbDmsNetworkOn = (RadioButton) rootView.findViewById(R.id.rb_dms_network_on);
      if (rbDmsNetworkOn == null) {
        break missingId;
      }

      missingId = "rgDmsLightChoice";
      RadioGroup rgDmsLightChoice = (RadioGroup) rootView.findViewById(R.id.rg_dms_light_choice);
      if (rgDmsLightChoice == null) {
        break missingId;
      }

      missingId = "rgDmsNetworkChoice";
      RadioGroup rgDmsNetworkChoice = (RadioGroup) rootView.findViewById(R.id.rg_dms_network_choice);
      if (rgDmsNetworkChoice == null) {
        break missingId;
      }

      missingId = "tvDmsLightTips";
      TextView tvDmsLightTips = (TextView) rootView.findViewById(R.id.tv_dms_light_tips);
      if (tvDmsLightTips == null) {
        break missingId;
      }

      missingId = "tvDmsNetworkTips";
      TextView tvDmsNetworkTips = (TextView) rootView.findViewById(R.id.tv_dms_network_tips);
      if (tvDmsNetworkTips == null) {
        break missingId;
      }

      missingId = "tvDmsNotice";
      TextView tvDmsNotice = (TextView) rootView.findViewById(R.id.tv_dms_notice);
      if (tvDmsNotice == null) {
        break missingId;
      }

      missingId = "tvMsgTips";
      AppCompatTextView tvMsgTips = (AppCompatTextView) rootView.findViewById(R.id.tv_msg_tips);
      if (tvMsgTips == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type is detected only after all thirteen children
      // have been found.
      return new FragmentInspectCarDetailBinding((ConstraintLayout) rootView, btnNext, etMsg,
          groupDms, rbDmsLightOff, rbDmsLightOn, rbDmsNetworkOff, rbDmsNetworkOn, rgDmsLightChoice,
          rgDmsNetworkChoice, tvDmsLightTips, tvDmsNetworkTips, tvDmsNotice, tvMsgTips);
    }
    // missingId is always assigned before any break, so the message names the view whose check
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
