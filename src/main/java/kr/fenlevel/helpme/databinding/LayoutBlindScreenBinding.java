/*
 * Binds the layout_blind_screen layout, which exposes only its RelativeLayout root and no named
 * children. bind checks the root for null and casts it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class LayoutBlindScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root is the only state, so the binding holds nothing beyond the view itself.
   */
  private LayoutBlindScreenBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlindScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlindScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below so the returned view is the layout root; attachToParent true
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_blind_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlindScreenBinding bind(@NonNull View rootView) {
    // No child lookups exist, so this null check is all the validation bind does.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws a ClassCastException here.
    return new LayoutBlindScreenBinding((RelativeLayout) rootView);
  }
}
