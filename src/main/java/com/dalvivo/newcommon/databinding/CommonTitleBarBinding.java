/*
 * Binds a title bar whose ConstraintLayout root holds a CardView, a back icon and two text views,
 * each found by id. The constructor is private, so the binding is built only through bind on a
 * view that already exists, as CommonActivityWebViewBinding does for its title_bar.
 */
package com.dalvivo.newcommon.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.newcommon.R;

public final class CommonTitleBarBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CardView cardRedIcon;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  private CommonTitleBarBinding(@NonNull ConstraintLayout root, @NonNull CardView cardRedIcon,
      @NonNull AppCompatImageView ivBack, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.root = root;
    this.cardRedIcon = cardRedIcon;
    this.ivBack = ivBack;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommonTitleBarBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run in the order cardRedIcon, ivBack, tvRight, tvTitle. The first null breaks out
    // with missingId set, so the exception names only that view even when later ones are also
    // absent.
    missingView: {
      missingId = "cardRedIcon";
      CardView cardRedIcon = rootView.findViewById(R.id.card_red_icon);
      if (cardRedIcon == null) {
        break missingView;
      }

      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingView;
      }

      missingId = "tvRight";
      TextView tvRight = rootView.findViewById(R.id.tv_right);
      if (tvRight == null) {
        break missingView;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingView;
      }

      // A root of any type other than ConstraintLayout throws a ClassCastException at this cast.
      return new CommonTitleBarBinding((ConstraintLayout) rootView, cardRedIcon, ivBack, tvRight,
          tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
