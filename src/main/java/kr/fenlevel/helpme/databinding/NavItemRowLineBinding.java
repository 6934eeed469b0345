/*
 * Binds the nav_item_row_line layout, whose only referenced view is its own LinearLayout root.
 * bind therefore makes no child lookups and can never report a missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class NavItemRowLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout line;

  private NavItemRowLineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout line) {
    this.rootView = rootView;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavItemRowLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavItemRowLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_item_row_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavItemRowLineBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and yield a binding whose fields are null,
    // because no lookup would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // line and the root are one object, so getRoot() == line. A root of another class throws
    // ClassCastException.
    LinearLayout line = (LinearLayout) rootView;

    return new NavItemRowLineBinding((LinearLayout) rootView, line);
  }
}
