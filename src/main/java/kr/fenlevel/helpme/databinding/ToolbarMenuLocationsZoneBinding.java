/*
 * Binds the toolbar_menu_locations_zone layout, which declares no child fields, so the binding
 * holds only its root LinearLayout. inflate creates the root detached, optionally adds it to the
 * parent, and passes it to bind, which checks for null and casts.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.fenlevel.helpme.R;

public final class ToolbarMenuLocationsZoneBinding implements androidx.viewbinding.ViewBinding {

  /**
   * The only field. A root that is not a LinearLayout fails with a ClassCastException in bind.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  private ToolbarMenuLocationsZoneBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMenuLocationsZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarMenuLocationsZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.toolbar_menu_locations_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMenuLocationsZoneBinding bind(@NonNull View rootView) {
    // Explicit null check, because there is no lookup that would fail first. A non-null root of
    // the wrong type throws a ClassCastException in the constructor call below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToolbarMenuLocationsZoneBinding((android.widget.LinearLayout) rootView);
  }
}
