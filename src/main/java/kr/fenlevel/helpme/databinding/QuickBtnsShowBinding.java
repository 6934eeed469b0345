/*
 * Wraps the quick_btns_show layout and exposes its root ConstraintLayout under two fields. bind
 * does no child lookups, so it fails only for a null root or a root that is not a
 * ConstraintLayout.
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

public final class QuickBtnsShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points at the same view as rootView.
   */
  @NonNull
  public final ConstraintLayout constraintQuickButtonsLayout;

  private QuickBtnsShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintQuickButtonsLayout) {
    this.rootView = rootView;
    this.constraintQuickButtonsLayout = constraintQuickButtonsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBtnsShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickBtnsShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only contributes layout params. The explicit
    // addView below does the attaching, and throws NullPointerException if attachToParent is true
    // with a null parent.
    View root = inflater.inflate(R.layout.quick_btns_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBtnsShowBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout constraintQuickButtonsLayout = (ConstraintLayout) rootView;

    return new QuickBtnsShowBinding((ConstraintLayout) rootView, constraintQuickButtonsLayout);
  }
}
