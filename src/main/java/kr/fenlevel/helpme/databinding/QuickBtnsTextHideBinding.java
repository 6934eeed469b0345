/*
 * Wraps the quick_btns_text_hide layout, whose root ConstraintLayout is the only view exposed.
 * inflate builds the view from the layout resource, and bind wraps a root without searching for
 * any children.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class QuickBtnsTextHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken from the root in bind.
   */
  @NonNull
  public final ConstraintLayout constraintQuickButtonsTextLayout;

  private QuickBtnsTextHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintQuickButtonsTextLayout) {
    this.rootView = rootView;
    this.constraintQuickButtonsTextLayout = constraintQuickButtonsTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBtnsTextHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_btns_text_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBtnsTextHideBinding bind(@NonNull View rootView) {
    // The explicit null check makes a null root fail immediately with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException here if the layout root is not a ConstraintLayout.
    ConstraintLayout constraintQuickButtonsTextLayout = (ConstraintLayout) rootView;

    return new QuickBtnsTextHideBinding((ConstraintLayout) rootView, constraintQuickButtonsTextLayout);
  }
}
