/*
 * Wraps the parking-fee screen's inflated layout, whose root is a LinearLayout, and hands out
 * typed references to its button, entry fields, labels, three ParkingFeePhotoView widgets and a
 * nested title-bar binding. Either inflate overload builds the view tree from
 * R.layout.activity_parking_fee and passes it to bind. bind resolves every required ID once and
 * then calls the private constructor, so callers read the public final fields instead of calling
 * findViewById themselves. bind can also be applied to a tree that already exists, as long as its
 * root is a LinearLayout holding all sixteen IDs.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;
import com.dalvivo.work.widget.ParkingFeePhotoView;

public final class ActivityParkingFeeBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it as a LinearLayout because
   * bind casts the root to that type before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final ConstraintLayout clParkingFee;

  @NonNull
  public final AppCompatEditText etAmount;

  @NonNull
  public final AppCompatEditText etFeeType;

  /**
   * Holds a binding for the included title bar rather than a plain View, so the title bar's own
   * children are reached through this nested object.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvAmount;

  @NonNull
  public final AppCompatTextView tvFeeStatusDesc;

  @NonNull
  public final AppCompatTextView tvFeeType;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  @NonNull
  public final AppCompatTextView tvParkingFeeCertificate;

  @NonNull
  public final AppCompatTextView tvParkingFeeCertificateDesc;

  @NonNull
  public final AppCompatTextView tvParkingName;

  @NonNull
  public final AppCompatTextView tvParkingNameDesc;

  /**
   * The three photo widgets share the custom ParkingFeePhotoView type, but each is found by its
   * own ID and stored in its own field.
   */
  @NonNull
  public final ParkingFeePhotoView viewInvoiceCertificate;

  @NonNull
  public final ParkingFeePhotoView viewPayCertificate;

  @NonNull
  public final ParkingFeePhotoView viewScreenCertificate;

  /**
   * Only bind calls this, after every lookup has succeeded, so each final field is set once to a
   * non-null view and never changes afterward.
   */
  private ActivityParkingFeeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnDone,
      @NonNull ConstraintLayout clParkingFee, @NonNull AppCompatEditText etAmount,
      @NonNull AppCompatEditText etFeeType, @NonNull WorkTitleBarBinding titleBar,
      @NonNull AppCompatTextView tvAmount, @NonNull AppCompatTextView tvFeeStatusDesc,
      @NonNull AppCompatTextView tvFeeType, @NonNull AppCompatTextView tvMoneyUnit,
      @NonNull AppCompatTextView tvParkingFeeCertificate,
      @NonNull AppCompatTextView tvParkingFeeCertificateDesc,
      @NonNull AppCompatTextView tvParkingName, @NonNull AppCompatTextView tvParkingNameDesc,
      @NonNull ParkingFeePhotoView viewInvoiceCertificate,
      @NonNull ParkingFeePhotoView viewPayCertificate,
      @NonNull ParkingFeePhotoView viewScreenCertificate) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clParkingFee = clParkingFee;
    this.etAmount = etAmount;
    this.etFeeType = etFeeType;
    this.titleBar = titleBar;
    this.tvAmount = tvAmount;
    this.tvFeeStatusDesc = tvFeeStatusDesc;
    this.tvFeeType = tvFeeType;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvParkingFeeCertificate = tvParkingFeeCertificate;
    this.tvParkingFeeCertificateDesc = tvParkingFeeCertificateDesc;
    this.tvParkingName = tvParkingName;
    this.tvParkingNameDesc = tvParkingNameDesc;
    this.viewInvoiceCertificate = viewInvoiceCertificate;
    this.viewPayCertificate = viewPayCertificate;
    this.viewScreenCertificate = viewScreenCertificate;
  }

  /**
   * Returns the root that was given to bind, which is the view a caller places on screen or
   * attaches to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the layout is built detached and its root layout
   * params are not taken from any container.
   */
  @NonNull
  public static ActivityParkingFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params during inflation, but the inflater is always
   * told not to attach. Attaching is done separately below, so that bind always receives the
   * layout's own root rather than the parent.
   */
  @NonNull
  public static ActivityParkingFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_parking_fee, parent, false);
    // With attachToParent true, parent must be non-null; otherwise addView is called on null and a
    // NullPointerException is thrown before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required view beneath rootView. rootView itself must be a LinearLayout, or the
   * cast in the return statement throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static ActivityParkingFeeBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its binding name.
    String missingId;
    // The labeled block lets any failed lookup jump straight to the throw below, with missingId
    // still naming that view; only a full pass reaches the return. For example, if tv_amount is
    // absent, missingId has just been set to "tvAmount", so the exception reads "Missing required
    // view with ID: tvAmount".
    missingId: {
      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "clParkingFee";
      ConstraintLayout clParkingFee = rootView.findViewById(R.id.cl_parking_fee);
      if (clParkingFee == null) {
        break missingId;
      }

      missingId = "etAmount";
      AppCompatEditText etAmount = rootView.findViewById(R.id.et_amount);
      if (etAmount == null) {
        break missingId;
      }

      missingId = "etFeeType";
      AppCompatEditText etFeeType = rootView.findViewById(R.id.et_fee_type);
      if (etFeeType == null) {
        break missingId;
      }

      missingId = "titleBar";
      // The title bar is located as a plain View first and wrapped afterward, so a missing ID is
      // reported as "titleBar" before WorkTitleBarBinding.bind is ever called.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvAmount";
      AppCompatTextView tvAmount = rootView.findViewById(R.id.tv_amount);
      if (tvAmount == null) {
        break missingId;
      }

      missingId = "tvFeeStatusDesc";
      AppCompatTextView tvFeeStatusDesc = rootView.findViewById(R.id.tv_fee_status_desc);
      if (tvFeeStatusDesc == null) {
        break missingId;
      }

      missingId = "tvFeeType";
      AppCompatTextView tvFeeType = rootView.findViewById(R.id.tv_fee_type);
      if (tvFeeType == null) {
        break missingId;
      }

      missingId = "tvMoneyUnit";
      AppCompatTextView tvMoneyUnit = rootView.findViewById(R.id.tv_money_unit);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      missingId = "tvParkingFeeCertificate";
      AppCompatTextView tvParkingFeeCertificate = rootView.findViewById(R.id.tv_parking_fee_certificate);
      if (tvParkingFeeCertificate == null) {
        break missingId;
      }

      missingId = "tvParkingFeeCertificateDesc";
      AppCompatTextView tvParkingFeeCertificateDesc = rootView.findViewById(R.id.tv_parking_fee_certificate_desc);
      if (tvParkingFeeCertificateDesc == null) {
        break missingId;
      }

      missingId = "tvParkingName";
      AppCompatTextView tvParkingName = rootView.findViewById(R.id.tv_parking_name);
      if (tvParkingName == null) {
        break missingId;
      }

      missingId = "tvParkingNameDesc";
      AppCompatTextView tvParkingNameDesc = rootView.findViewById(R.id.tv_parking_name_desc);
      if (tvParkingNameDesc == null) {
        break missingId;
      }

      missingId = "viewInvoiceCertificate";
      ParkingFeePhotoView viewInvoiceCertificate = rootView.findViewById(R.id.view_invoice_certificate);
      if (viewInvoiceCertificate == null) {
        break missingId;
      }

      missingId = "viewPayCertificate";
      ParkingFeePhotoView viewPayCertificate = rootView.findViewById(R.id.view_pay_certificate);
      if (viewPayCertificate == null) {
        break missingId;
      }

      missingId = "viewScreenCertificate";
      ParkingFeePhotoView viewScreenCertificate = rootView.findViewById(R.id.view_screen_certificate);
      if (viewScreenCertificate == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, and the title bar goes in as
      // its wrapped binding rather than the raw view.
      return new ActivityParkingFeeBinding((LinearLayout) rootView, btnDone, clParkingFee, etAmount,
          etFeeType, binding_titleBar, tvAmount, tvFeeStatusDesc, tvFeeType, tvMoneyUnit,
          tvParkingFeeCertificate, tvParkingFeeCertificateDesc, tvParkingName, tvParkingNameDesc,
          viewInvoiceCertificate, viewPayCertificate, viewScreenCertificate);
    }
    // Reached only through a break, so missingId is always assigned here; the message uses the
    // Java field name, not the XML ID such as btn_done.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
