/*
 * Wraps the custom_switch_widget layout, whose root is itself a SwitchCompat, in a holder. It
 * finds no child views: bind just checks the view for null and casts it. The same object is then
 * stored as both the root and switchWidget.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;

public final class CustomSwitchWidgetBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  /**
   * Same object as rootView; the layout consists of the switch alone.
   */
  @NonNull
  public final SwitchCompat switchWidget;

  private CustomSwitchWidgetBinding(@NonNull SwitchCompat rootView,
      @NonNull SwitchCompat switchWidget) {
    this.rootView = rootView;
    this.switchWidget = switchWidget;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSwitchWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSwitchWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater so the switch itself is returned; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.custom_switch_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSwitchWidgetBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so this null check is the only missing-view error this
    // bind can raise.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a SwitchCompat fails here with ClassCastException.
    SwitchCompat switchWidget = (SwitchCompat) rootView;

    return new CustomSwitchWidgetBinding((SwitchCompat) rootView, switchWidget);
  }
}
