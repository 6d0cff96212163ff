/*
 * Binds the views of the activity_center_main layout to typed fields: inflate builds the tree,
 * bind resolves each required child with findViewById, and the private constructor only stores the
 * results. The title bar is not a widget but a nested CenterTitleBarBinding built from the view
 * under title_bar. An instance exists only when every lookup succeeded, because bind throws before
 * constructing anything.
 */
package com.dalvivo.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;
import com.dalvivo.center.widget.UserItemInfoView;
import com.dalvivo.center.widget.WorkUpDownButton;

/**
 * Binding for activity_center_main. Every field is set once in bind and is non-null afterwards.
 */
public final class ActivityCenterMainBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same View that was passed to bind, cast to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Nested binding created by CenterTitleBarBinding.bind on the title_bar view, so its own
   * children are resolved and checked there.
   */
  @NonNull
  public final CenterTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvUserPhone;

  @NonNull
  public final AppCompatTextView tvVerifiedStatus;

  /**
   * Typed as WorkUpDownButton, so in bind a view of another class under btn_work_up_down fails
   * with ClassCastException at the assignment rather than giving null.
   */
  @NonNull
  public final WorkUpDownButton btnWorkUpDown;

  /**
   * First of fourteen UserItemInfoView rows, each bound from its own item_ id and null-checked the
   * same way.
   */
  @NonNull
  public final UserItemInfoView itemAccount;

  @NonNull
  public final UserItemInfoView itemDeposit;

  @NonNull
  public final UserItemInfoView itemIncomeDetail;

  @NonNull
  public final UserItemInfoView itemWorkRecord;

  @NonNull
  public final UserItemInfoView itemDeductionWork;

  @NonNull
  public final UserItemInfoView itemWorkCity;

  @NonNull
  public final UserItemInfoView itemCompany;

  @NonNull
  public final UserItemInfoView itemMemberCenter;

  @NonNull
  public final UserItemInfoView itemTrain;

  @NonNull
  public final UserItemInfoView itemInviting;

  @NonNull
  public final UserItemInfoView itemMall;

  @NonNull
  public final UserItemInfoView itemHelp;

  @NonNull
  public final UserItemInfoView itemCustomerService;

  @NonNull
  public final UserItemInfoView itemSetting;

  @NonNull
  public final AppCompatButton btnSwitchCarTask;

  /**
   * Private, so instances come only from bind or inflate; it does no checks and relies on bind
   * having rejected every null.
   */
  private ActivityCenterMainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CenterTitleBarBinding titleBar,
      @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatTextView tvUserPhone,
      @NonNull AppCompatTextView tvVerifiedStatus,
      @NonNull WorkUpDownButton btnWorkUpDown,
      @NonNull UserItemInfoView itemAccount,
      @NonNull UserItemInfoView itemDeposit,
      @NonNull UserItemInfoView itemIncomeDetail,
      @NonNull UserItemInfoView itemWorkRecord,
      @NonNull UserItemInfoView itemDeductionWork,
      @NonNull UserItemInfoView itemWorkCity,
      @NonNull UserItemInfoView itemCompany,
      @NonNull UserItemInfoView itemMemberCenter,
      @NonNull UserItemInfoView itemTrain,
      @NonNull UserItemInfoView itemInviting,
      @NonNull UserItemInfoView itemMall,
      @NonNull UserItemInfoView itemHelp,
      @NonNull UserItemInfoView itemCustomerService,
      @NonNull UserItemInfoView itemSetting,
      @NonNull AppCompatButton btnSwitchCarTask) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvUserName = tvUserName;
    this.tvUserPhone = tvUserPhone;
    this.tvVerifiedStatus = tvVerifiedStatus;
    this.btnWorkUpDown = btnWorkUpDown;
    this.itemAccount = itemAccount;
    this.itemDeposit = itemDeposit;
    this.itemIncomeDetail = itemIncomeDetail;
    this.itemWorkRecord = itemWorkRecord;
    this.itemDeductionWork = itemDeductionWork;
    this.itemWorkCity = itemWorkCity;
    this.itemCompany = itemCompany;
    this.itemMemberCenter = itemMemberCenter;
    this.itemTrain = itemTrain;
    this.itemInviting = itemInviting;
    this.itemMall = itemMall;
    this.itemHelp = itemHelp;
    this.itemCustomerService = itemCustomerService;
    this.itemSetting = itemSetting;
    this.btnSwitchCarTask = btnSwitchCarTask;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCenterMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCenterMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root itself; passing parent
    // still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_center_main, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCenterMainBinding bind(@NonNull View rootView) {
    // On a missing view, missingId holds the name of the field it would be bound to.
    String missingId;
    // Each failed lookup breaks out to the throw below, skipping all later lookups and the
    // constructor; the label and the String may share a name because Java keeps labels and
    // variables apart.
    missingId: {
      // Set before each lookup so that, on a break, it already names the field that failed.
      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Runs the nested binding's own checks; a missing child inside the title bar throws from
      // there with that binding's message.
      CenterTitleBarBinding binding_titleBar = CenterTitleBarBinding.bind(titleBar);

      missingId = "tvUserName";
      AppCompatTextView tvUserName = rootView.findViewById(R.id.tv_user_name);
      if (tvUserName == null) {
        break missingId;
      }

      missingId = "tvUserPhone";
      AppCompatTextView tvUserPhone = rootView.findViewById(R.id.tv_user_phone);
      if (tvUserPhone == null) {
        break missingId;
      }

      missingId = "tvVerifiedStatus";
      AppCompatTextView tvVerifiedStatus = rootView.findViewById(R.id.tv_verified_status);
      if (tvVerifiedStatus == null) {
        break missingId;
      }

      missingId = "btnWorkUpDown";
      WorkUpDownButton btnWorkUpDown = rootView.findViewById(R.id.btn_work_up_down);
      if (btnWorkUpDown == null) {
        break missingId;
      }

      missingId = "itemAccount";
      UserItemInfoView itemAccount = rootView.findViewById(R.id.item_account);
      if (itemAccount == null) {
        break missingId;
      }

      missingId = "itemDeposit";
      UserItemInfoView itemDeposit = rootView.findViewById(R.id.item_deposit);
      if (itemDeposit == null) {
        break missingId;
      }

      missingId = "itemIncomeDetail";
      UserItemInfoView itemIncomeDetail = rootView.findViewById(R.id.item_income_detail);
      if (itemIncomeDetail == null) {
        break missingId;
      }

      missingId = "itemWorkRecord";
      UserItemInfoView itemWorkRecord = rootView.findViewById(R.id.item_work_record);
      if (itemWorkRecord == null) {
        break missingId;
      }

      missingId = "itemDeductionWork";
      UserItemInfoView itemDeductionWork = rootView.findViewById(R.id.item_deduction_work);
      if (itemDeductionWork == null) {
        break missingId;
      }

      missingId = "itemWorkCity";
      UserItemInfoView itemWorkCity = rootView.findViewById(R.id.item_work_city);
      if (itemWorkCity == null) {
        break missingId;
      }

      missingId = "itemCompany";
      UserItemInfoView itemCompany = rootView.findViewById(R.id.item_company);
      if (itemCompany == null) {
        break missingId;
      }

      missingId = "itemMemberCenter";
      UserItemInfoView itemMemberCenter = rootView.findViewById(R.id.item_member_center);
      if (itemMemberCenter == null) {
        break missingId;
      }

      missingId = "itemTrain";
      UserItemInfoView itemTrain = rootView.findViewById(R.id.item_train);
      if (itemTrain == null) {
        break missingId;
      }

      missingId = "itemInviting";
      UserItemInfoView itemInviting = rootView.findViewById(R.id.item_inviting);
      if (itemInviting == null) {
        break missingId;
      }

      missingId = "itemMall";
      UserItemInfoView itemMall = rootView.findViewById(R.id.item_mall);
      if (itemMall == null) {
        break missingId;
      }

      missingId = "itemHelp";
      UserItemInfoView itemHelp = rootView.findViewById(R.id.item_help);
      if (itemHelp == null) {
        break missingId;
      }

      missingId = "itemCustomerService";
      UserItemInfoView itemCustomerService = rootView.findViewById(R.id.item_customer_service);
      if (itemCustomerService == null) {
        break missingId;
      }

      missingId = "itemSetting";
      UserItemInfoView itemSetting = rootView.findViewById(R.id.item_setting);
      if (itemSetting == null) {
        break missingId;
      }

      missingId = "btnSwitchCarTask";
      AppCompatButton btnSwitchCarTask = rootView.findViewById(R.id.btn_switch_car_task);
      if (btnSwitchCarTask == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the root given to bind must be a
      // LinearLayoutCompat or this cast throws ClassCastException.
      return new ActivityCenterMainBinding((LinearLayoutCompat) rootView, binding_titleBar, tvUserName, tvUserPhone, tvVerifiedStatus, btnWorkUpDown, itemAccount, itemDeposit, itemIncomeDetail, itemWorkRecord, itemDeductionWork, itemWorkCity, itemCompany, itemMemberCenter, itemTrain, itemInviting, itemMall, itemHelp, itemCustomerService, itemSetting, btnSwitchCarTask);
    }
    // Example: if tv_user_phone is absent the message ends in tvUserPhone; if both item_mall and
    // item_help are absent only itemMall is reported, since lookups stop at the first gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
