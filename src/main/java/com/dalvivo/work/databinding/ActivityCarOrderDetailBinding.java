/*
 * Binds the views of the activity_car_order_detail layout, whose root is a ScrollView, to typed
 * final fields so callers need no lookups of their own. Either inflate overload inflates the
 * layout and hands its root to bind. bind finds each required child by id in a fixed sequence and
 * stops at the first one absent, throwing a NullPointerException that names it. Only when every
 * lookup succeeds does bind call the private constructor, so each public field of an instance
 * refers to a view inside the same tree. The title bar is kept as a nested WorkTitleBarBinding
 * built from its own view, not as a plain View.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;
import com.dalvivo.work.widget.InfoView;
import com.dalvivo.work.widget.LinePathView;
import com.google.android.material.tabs.TabLayout;

/**
 * One instance wraps one inflated tree; every field is final and set once in the constructor.
 */
public final class ActivityCarOrderDetailBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ScrollView, so binding a tree whose root is another type
   * fails with a ClassCastException before any field is set.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the button with id btn_done; the field name differs from both the id and the constructor
   * parameter, and a missing button is reported as "btnDone".
   */
  @NonNull
  public final AppCompatButton doneButton;

  @NonNull
  public final CardView carInfo;

  @NonNull
  public final CardView cardDetail;

  @NonNull
  public final ConstraintLayout clPath;

  @NonNull
  public final AppCompatEditText etComment;

  @NonNull
  public final Group groupLine;

  /**
   * Each of the seven InfoView fields holds a view whose id begins with info_, with the words
   * reordered in the field name: carColorInfo holds info_car_color, while a missing one is
   * reported as infoCarColor.
   */
  @NonNull
  public final InfoView carColorInfo;

  @NonNull
  public final InfoView carDistanceInfo;

  @NonNull
  public final InfoView carFaultInfo;

  @NonNull
  public final InfoView carNumInfo;

  @NonNull
  public final InfoView carOilInfo;

  @NonNull
  public final InfoView carTypeInfo;

  @NonNull
  public final InfoView carriageNumInfo;

  /**
   * Holds the view with id iv_clear_path, bound as an AppCompatTextView; if it is absent, the
   * message names ivClearPath.
   */
  @NonNull
  public final AppCompatTextView clearPathView;

  @NonNull
  public final LinePathView linePath;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewFault;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * bind finds the title_bar view and passes it to WorkTitleBarBinding.bind, so the title bar's
   * own children are reached through this object.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvBackValue;

  @NonNull
  public final AppCompatTextView tvChangePeopleConfirm;

  @NonNull
  public final AppCompatTextView checkPanelPhotoText;

  @NonNull
  public final AppCompatTextView tvCheckPeopleConfirm;

  @NonNull
  public final AppCompatTextView tvCommentBad;

  @NonNull
  public final AppCompatTextView tvCommentGood;

  @NonNull
  public final AppCompatTextView tvCommentNormal;

  @NonNull
  public final AppCompatTextView tvTransStation;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check;
   * arguments arrive in the same sequence as bind's lookups.
   */
  private ActivityCarOrderDetailBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton btnDone,
      @NonNull CardView carInfo, @NonNull CardView cardDetail, @NonNull ConstraintLayout clPath,
      @NonNull AppCompatEditText etComment, @NonNull Group groupLine, @NonNull InfoView infoCarColor,
      @NonNull InfoView infoCarDistance, @NonNull InfoView infoCarFault, @NonNull InfoView infoCarNum,
      @NonNull InfoView infoCarOil, @NonNull InfoView infoCarType, @NonNull InfoView infoCarriageNum,
      @NonNull AppCompatTextView ivClearPath, @NonNull LinePathView linePath,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewFault,
      @NonNull TabLayout tabLayout, @NonNull WorkTitleBarBinding titleBar,
      @NonNull AppCompatTextView tvBackValue, @NonNull AppCompatTextView tvChangePeopleConfirm,
      @NonNull AppCompatTextView tvCheckPanelPhoto, @NonNull AppCompatTextView tvCheckPeopleConfirm,
      @NonNull AppCompatTextView tvCommentBad, @NonNull AppCompatTextView tvCommentGood,
      @NonNull AppCompatTextView tvCommentNormal, @NonNull AppCompatTextView tvTransStation) {
    this.rootView = rootView;
    this.doneButton = btnDone;
    this.carInfo = carInfo;
    this.cardDetail = cardDetail;
    this.clPath = clPath;
    this.etComment = etComment;
    this.groupLine = groupLine;
    this.carColorInfo = infoCarColor;
    this.carDistanceInfo = infoCarDistance;
    this.carFaultInfo = infoCarFault;
    this.carNumInfo = infoCarNum;
    this.carOilInfo = infoCarOil;
    this.carTypeInfo = infoCarType;
    this.carriageNumInfo = infoCarriageNum;
    this.clearPathView = ivClearPath;
    this.linePath = linePath;
    this.recyclerView = recyclerView;
    this.recyclerViewFault = recyclerViewFault;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvBackValue = tvBackValue;
    this.tvChangePeopleConfirm = tvChangePeopleConfirm;
    this.checkPanelPhotoText = tvCheckPanelPhoto;
    this.tvCheckPeopleConfirm = tvCheckPeopleConfirm;
    this.tvCommentBad = tvCommentBad;
    this.tvCommentGood = tvCommentGood;
    this.tvCommentNormal = tvCommentNormal;
    this.tvTransStation = tvTransStation;
  }

  /**
   * Returns the root typed as ScrollView, so a caller needs no cast when it attaches or measures
   * it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and the caller must
   * attach it, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityCarOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view yet; attaching happens below only on request.
    View root = inflater.inflate(R.layout.activity_car_order_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    // The view is attached before binding, so if bind throws, the inflated root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Each child is found with findViewById, which searches rootView and all its descendants, so the
   * ids may sit at any depth under the root.
   */
  @NonNull
  public static ActivityCarOrderDetailBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Every failed lookup breaks out of this labeled block past the return and lands on the throw,
    // with missingId naming that view; the block cannot end normally because its last statement
    // returns.
    missingId: {
      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      // If car_info were absent, the break happens here with missingId "carInfo", giving "Missing
      // required view with ID: carInfo".
      missingId = "carInfo";
      CardView carInfo = rootView.findViewById(R.id.car_info);
      if (carInfo == null) {
        break missingId;
      }

      missingId = "cardDetail";
      CardView cardDetail = rootView.findViewById(R.id.card_detail);
      if (cardDetail == null) {
        break missingId;
      }

      missingId = "clPath";
      ConstraintLayout clPath = rootView.findViewById(R.id.cl_path);
      if (clPath == null) {
        break missingId;
      }

      missingId = "etComment";
      AppCompatEditText etComment = rootView.findViewById(R.id.et_comment);
      if (etComment == null) {
        break missingId;
      }

      missingId = "groupLine";
      Group groupLine = rootView.findViewById(R.id.group_line);
      if (groupLine == null) {
        break missingId;
      }

      missingId = "infoCarColor";
      InfoView infoCarColor = rootView.findViewById(R.id.info_car_color);
      if (infoCarColor == null) {
        break missingId;
      }

      missingId = "infoCarDistance";
      InfoView infoCarDistance = rootView.findViewById(R.id.info_car_distance);
      if (infoCarDistance == null) {
        break missingId;
      }

      missingId = "infoCarFault";
      InfoView infoCarFault = rootView.findViewById(R.id.info_car_fault);
      if (infoCarFault == null) {
        break missingId;
      }

      missingId = "infoCarNum";
      InfoView infoCarNum = rootView.findViewById(R.id.info_car_num);
      if (infoCarNum == null) {
        break missingId;
      }

      missingId = "infoCarOil";
      InfoView infoCarOil = rootView.findViewById(R.id.info_car_oil);
      if (infoCarOil == null) {
        break missingId;
      }

      missingId = "infoCarType";
      InfoView infoCarType = rootView.findViewById(R.id.info_car_type);
      if (infoCarType == null) {
        break missingId;
      }

      missingId = "infoCarriageNum";
      InfoView infoCarriageNum = rootView.findViewById(R.id.info_carriage_num);
      if (infoCarriageNum == null) {
        break missingId;
      }

      missingId = "ivClearPath";
      AppCompatTextView ivClearPath = rootView.findViewById(R.id.iv_clear_path);
      if (ivClearPath == null) {
        break missingId;
      }

      missingId = "linePath";
      LinePathView linePath = rootView.findViewById(R.id.line_path);
      if (linePath == null) {
        break missingId;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "recyclerViewFault";
      RecyclerView recyclerViewFault = rootView.findViewById(R.id.recycler_view_fault);
      if (recyclerViewFault == null) {
        break missingId;
      }

      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Found as a plain View and passed to WorkTitleBarBinding.bind only after its null check, so
      // a missing title_bar is reported here as titleBar.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvBackValue";
      AppCompatTextView tvBackValue = rootView.findViewById(R.id.tv_back_value);
      if (tvBackValue == null) {
        break missingId;
      }

      missingId = "tvChangePeopleConfirm";
      AppCompatTextView tvChangePeopleConfirm = rootView.findViewById(R.id.tv_change_people_confirm);
      if (tvChangePeopleConfirm == null) {
        break missingId;
      }

      missingId = "tvCheckPanelPhoto";
      AppCompatTextView tvCheckPanelPhoto = rootView.findViewById(R.id.tv_check_panel_photo);
      if (tvCheckPanelPhoto == null) {
        break missingId;
      }

      missingId = "tvCheckPeopleConfirm";
      AppCompatTextView tvCheckPeopleConfirm = rootView.findViewById(R.id.tv_check_people_confirm);
      if (tvCheckPeopleConfirm == null) {
        break missingId;
      }

      missingId = "tvCommentBad";
      AppCompatTextView tvCommentBad = rootView.findViewById(R.id.tv_comment_bad);
      if (tvCommentBad == null) {
        break missingId;
      }

      missingId = "tvCommentGood";
      AppCompatTextView tvCommentGood = rootView.findViewById(R.id.tv_comment_good);
      if (tvCommentGood == null) {
        break missingId;
      }

      missingId = "tvCommentNormal";
      AppCompatTextView tvCommentNormal = rootView.findViewById(R.id.tv_comment_normal);
      if (tvCommentNormal == null) {
        break missingId;
      }

      missingId = "tvTransStation";
      AppCompatTextView tvTransStation = rootView.findViewById(R.id.tv_trans_station);
      if (tvTransStation == null) {
        break missingId;
      }

      // Reached only after all 27 lookups returned non-null views.
      return new ActivityCarOrderDetailBinding((ScrollView) rootView, btnDone, carInfo, cardDetail,
          clPath, etComment, groupLine, infoCarColor, infoCarDistance, infoCarFault, infoCarNum,
          infoCarOil, infoCarType, infoCarriageNum, ivClearPath, linePath, recyclerView,
          recyclerViewFault, tabLayout, binding_titleBar, tvBackValue, tvChangePeopleConfirm,
          tvCheckPanelPhoto, tvCheckPeopleConfirm, tvCommentBad, tvCommentGood, tvCommentNormal,
          tvTransStation);
    }
    // Lookups stop at the first failure, so when several views are absent, only the earliest in
    // the sequence is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
