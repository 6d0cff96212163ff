/*
 * Binds the views of the activity_train_center layout to typed final fields, so calling code can
 * reach the cards, text views, search field, tab strip and pager without doing its own lookups.
 * Either inflate method builds the view tree and passes it to bind, or a caller hands an existing
 * tree straight to bind. bind looks up each required view by ID in a fixed order and throws at the
 * first one that is absent, naming that field. The embedded title bar is bound separately through
 * CertificationWhiteTitleBarBinding and exposed as a nested binding.
 */
package com.dalvivo.certification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvivo.certification.R;
import com.dalvivo.newcommon.widget.CardViewLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityTrainCenterBinding implements ViewBinding {
  /**
   * The layout's outermost view. bind casts the tree it is given to CoordinatorLayout, so this is
   * the same object the caller passed in or that inflate produced.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardViewLayout cardFreeMode;

  @NonNull
  public final CardViewLayout cardInfo;

  @NonNull
  public final CardViewLayout cardMustTrain;

  @NonNull
  public final CardViewLayout cardSearch;

  @NonNull
  public final CardViewLayout cardTrainList;

  @NonNull
  public final ConstraintLayout clImgTypeTrain;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final ConstraintLayout clScore;

  @NonNull
  public final ConstraintLayout clScoreTotal;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A binding over the title_bar subtree rather than a bare view, so its button, back icon and
   * title are reached as titleBar.btnRightDone, titleBar.ivBack and titleBar.tvTitle.
   */
  @NonNull
  public final CertificationWhiteTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvCity;

  @NonNull
  public final AppCompatTextView tvCityTrain;

  @NonNull
  public final AppCompatTextView tvCompanyTrain;

  @NonNull
  public final AppCompatTextView tvMustTrainCount;

  @NonNull
  public final AppCompatTextView tvMustTrainTips;

  @NonNull
  public final AppCompatTextView tvMustTrainTipsTwo;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPlatformTrain;

  @NonNull
  public final AppCompatTextView tvScore;

  @NonNull
  public final AppCompatTextView tvScoreTips;

  @NonNull
  public final AppCompatTextView tvScoreTotal;

  @NonNull
  public final AppCompatTextView tvScoreTotalTips;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private. bind is the sole caller, and it calls this only after every lookup has returned
   * non-null, so each field holds a real view for the life of this object.
   */
  private ActivityTrainCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardViewLayout cardFreeMode, @NonNull CardViewLayout cardInfo,
      @NonNull CardViewLayout cardMustTrain, @NonNull CardViewLayout cardSearch,
      @NonNull CardViewLayout cardTrainList, @NonNull ConstraintLayout clImgTypeTrain,
      @NonNull ConstraintLayout clName, @NonNull ConstraintLayout clScore,
      @NonNull ConstraintLayout clScoreTotal, @NonNull AppCompatEditText etSearch,
      @NonNull TabLayout tabLayout,
      @NonNull CertificationWhiteTitleBarBinding titleBar, @NonNull AppCompatTextView tvCity,
      @NonNull AppCompatTextView tvCityTrain, @NonNull AppCompatTextView tvCompanyTrain,
      @NonNull AppCompatTextView tvMustTrainCount, @NonNull AppCompatTextView tvMustTrainTips,
      @NonNull AppCompatTextView tvMustTrainTipsTwo, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvPlatformTrain, @NonNull AppCompatTextView tvScore,
      @NonNull AppCompatTextView tvScoreTips, @NonNull AppCompatTextView tvScoreTotal,
      @NonNull AppCompatTextView tvScoreTotalTips, @NonNull AppCompatTextView tvTime,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.cardFreeMode = cardFreeMode;
    this.cardInfo = cardInfo;
    this.cardMustTrain = cardMustTrain;
    this.cardSearch = cardSearch;
    this.cardTrainList = cardTrainList;
    this.clImgTypeTrain = clImgTypeTrain;
    this.clName = clName;
    this.clScore = clScore;
    this.clScoreTotal = clScoreTotal;
    this.etSearch = etSearch;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvCity = tvCity;
    this.tvCityTrain = tvCityTrain;
    this.tvCompanyTrain = tvCompanyTrain;
    this.tvMustTrainCount = tvMustTrainCount;
    this.tvMustTrainTips = tvMustTrainTips;
    this.tvMustTrainTipsTwo = tvMustTrainTipsTwo;
    this.tvName = tvName;
    this.tvPlatformTrain = tvPlatformTrain;
    this.tvScore = tvScore;
    this.tvScoreTips = tvScoreTips;
    this.tvScoreTotal = tvScoreTotal;
    this.tvScoreTotalTips = tvScoreTotalTips;
    this.tvTime = tvTime;
    this.viewPager = viewPager;
  }

  /**
   * Satisfies ViewBinding and returns the root stored at construction, the same object on every
   * call.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The tree is built detached, so layout params on the XML root
   * are not resolved against any container.
   */
  @NonNull
  public static ActivityTrainCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. Any lookup failure in bind propagates out of here as the
   * NullPointerException described there.
   */
  @NonNull
  public static ActivityTrainCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. The explicit
    // addView below does the attaching, which lets this method return the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_train_center, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view tree already built from this layout and resolves every field from it; no views
   * are created here.
   */
  @NonNull
  public static ActivityTrainCenterBinding bind(@NonNull View rootView) {
    // On a missing view, missingId holds the name of the field it would be bound to.
    String missingId;
    // Labelled block: each failed lookup breaks out of it, skips the constructor call and lands on
    // the throw below, while a full pass returns from inside it.
    missingId: {
      // The checks run in declaration order and stop at the first absent view, so a tree missing
      // both card_info and tv_time reports only cardInfo.
      missingId = "cardFreeMode";
      CardViewLayout cardFreeMode = rootView.findViewById(R.id.card_free_mode);
      if (cardFreeMode == null) {
        break missingId;
      }

      missingId = "cardInfo";
      CardViewLayout cardInfo = rootView.findViewById(R.id.card_info);
      if (cardInfo == null) {
        break missingId;
      }

      missingId = "cardMustTrain";
      CardViewLayout cardMustTrain = rootView.findViewById(R.id.card_must_train);
      if (cardMustTrain == null) {
        break missingId;
      }

      missingId = "cardSearch";
      CardViewLayout cardSearch = rootView.findViewById(R.id.card_search);
      if (cardSearch == null) {
        break missingId;
      }

      missingId = "cardTrainList";
      CardViewLayout cardTrainList = rootView.findViewById(R.id.card_train_list);
      if (cardTrainList == null) {
        break missingId;
      }

      missingId = "clImgTypeTrain";
      ConstraintLayout clImgTypeTrain = rootView.findViewById(R.id.cl_img_type_train);
      if (clImgTypeTrain == null) {
        break missingId;
      }

      missingId = "clName";
      ConstraintLayout clName = rootView.findViewById(R.id.cl_name);
      if (clName == null) {
        break missingId;
      }

      missingId = "clScore";
      ConstraintLayout clScore = rootView.findViewById(R.id.cl_score);
      if (clScore == null) {
        break missingId;
      }

      missingId = "clScoreTotal";
      ConstraintLayout clScoreTotal = rootView.findViewById(R.id.cl_score_total);
      if (clScoreTotal == null) {
        break missingId;
      }

      missingId = "etSearch";
      AppCompatEditText etSearch = rootView.findViewById(R.id.et_search);
      if (etSearch == null) {
        break missingId;
      }

      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The title_bar view is bound as its own binding. A missing button, back icon or title
      // inside it throws from CertificationWhiteTitleBarBinding.bind with that inner field name,
      // before tvCity is ever looked up.
      CertificationWhiteTitleBarBinding binding_titleBar = CertificationWhiteTitleBarBinding.bind(titleBar);

      missingId = "tvCity";
      AppCompatTextView tvCity = rootView.findViewById(R.id.tv_city);
      if (tvCity == null) {
        break missingId;
      }

      missingId = "tvCityTrain";
      AppCompatTextView tvCityTrain = rootView.findViewById(R.id.tv_city_train);
      if (tvCityTrain == null) {
        break missingId;
      }

      missingId = "tvCompanyTrain";
      AppCompatTextView tvCompanyTrain = rootView.findViewById(R.id.tv_company_train);
      if (tvCompanyTrain == null) {
        break missingId;
      }

      missingId = "tvMustTrainCount";
      AppCompatTextView tvMustTrainCount = rootView.findViewById(R.id.tv_must_train_count);
      if (tvMustTrainCount == null) {
        break missingId;
      }

      missingId = "tvMustTrainTips";
      AppCompatTextView tvMustTrainTips = rootView.findViewById(R.id.tv_must_train_tips);
      if (tvMustTrainTips == null) {
        break missingId;
      }

      missingId = "tvMustTrainTipsTwo";
      AppCompatTextView tvMustTrainTipsTwo = rootView.findViewById(R.id.tv_must_train_tips_two);
      if (tvMustTrainTipsTwo == null) {
        break missingId;
      }

      missingId = "tvName";
      AppCompatTextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingId = "tvPlatformTrain";
      AppCompatTextView tvPlatformTrain = rootView.findViewById(R.id.tv_platform_train);
      if (tvPlatformTrain == null) {
        break missingId;
      }

      missingId = "tvScore";
      AppCompatTextView tvScore = rootView.findViewById(R.id.tv_score);
      if (tvScore == null) {
        break missingId;
      }

      missingId = "tvScoreTips";
      AppCompatTextView tvScoreTips = rootView.findViewById(R.id.tv_score_tips);
      if (tvScoreTips == null) {
        break missingId;
      }

      missingId = "tvScoreTotal";
      AppCompatTextView tvScoreTotal = rootView.findViewById(R.id.tv_score_total);
      if (tvScoreTotal == null) {
        break missingId;
      }

      missingId = "tvScoreTotalTips";
      AppCompatTextView tvScoreTotalTips = rootView.findViewById(R.id.tv_score_total_tips);
      if (tvScoreTotalTips == null) {
        break missingId;
      }

      missingId = "tvTime";
      AppCompatTextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      missingId = "viewPager";
      ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root of the given tree to be a CoordinatorLayout. Any other root
      // type fails here with ClassCastException, even after every ID lookup has succeeded.
      return new ActivityTrainCenterBinding((CoordinatorLayout) rootView, cardFreeMode, cardInfo,
          cardMustTrain, cardSearch, cardTrainList, clImgTypeTrain, clName, clScore, clScoreTotal,
          etSearch, tabLayout, binding_titleBar, tvCity, tvCityTrain,
          tvCompanyTrain, tvMustTrainCount, tvMustTrainTips, tvMustTrainTipsTwo, tvName,
          tvPlatformTrain, tvScore, tvScoreTips, tvScoreTotal, tvScoreTotalTips, tvTime, viewPager);
    }
    // Reached only through a break. For example, if tv_score is absent the message reads "Missing
    // required view with ID: tvScore", using the field name rather than the resource name, and the
    // views found before it are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
