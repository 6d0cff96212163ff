/*
 * Binds the web view screen: a ConstraintLayout root with an included title bar and a FrameLayout
 * container. inflate builds the tree from R.layout.common_activity_web_view and passes it to bind.
 * bind resolves the title bar first, through CommonTitleBarBinding, and then the container. It
 * throws a NullPointerException that names the first view it cannot find.
 */
package com.dalvivo.newcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.newcommon.R;

public final class CommonActivityWebViewBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CommonTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout webViewFragment;

  private CommonActivityWebViewBinding(@NonNull ConstraintLayout root,
      @NonNull CommonTitleBarBinding titleBar, @NonNull FrameLayout webViewFragment) {
    this.root = root;
    this.titleBar = titleBar;
    this.webViewFragment = webViewFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommonActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.common_activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActivityWebViewBinding bind(@NonNull View rootView) {
    String missingId;
    missingView: {
      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingView;
      }
      // A title bar present but missing one of its own children makes this call throw, naming that
      // child instead of titleBar.
      CommonTitleBarBinding binding_titleBar = CommonTitleBarBinding.bind(titleBar);

      missingId = "webViewFragment";
      FrameLayout webViewFragment = rootView.findViewById(R.id.web_view_fragment);
      if (webViewFragment == null) {
        break missingView;
      }

      // A root that is not a ConstraintLayout fails this cast with a ClassCastException.
      return new CommonActivityWebViewBinding((ConstraintLayout) rootView, binding_titleBar,
          webViewFragment);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
