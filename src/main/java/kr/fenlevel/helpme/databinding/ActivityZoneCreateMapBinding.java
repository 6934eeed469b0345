/*
 * Binds the activity_zone_create_map layout, a FrameLayout root holding an overlay LinearLayout
 * and an included layout under R.id.zoneSearch. bind finds both children in that order and wraps
 * the included one in its own ZoneCreateMapShowBinding. It throws a NullPointerException naming
 * the first id it cannot find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityZoneCreateMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutOverlay;

  /**
   * Nested binding for the included layout rather than a view; the views inside it are reached
   * through this binding.
   */
  @NonNull
  public final ZoneCreateMapShowBinding zoneSearch;

  private ActivityZoneCreateMapBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutOverlay, @NonNull ZoneCreateMapShowBinding zoneSearch) {
    this.rootView = rootView;
    this.layoutOverlay = layoutOverlay;
    this.zoneSearch = zoneSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneCreateMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneCreateMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout's own root comes back. It is added to parent by
    // hand only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_zone_create_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneCreateMapBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.layout_overlay;
      LinearLayout layoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverlay == null) {
        break missingId;
      }

      id = R.id.zoneSearch;
      // Kept as a plain View until the null check passes; ZoneCreateMapShowBinding.bind then works
      // inside the included layout.
      View zoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (zoneSearch == null) {
        break missingId;
      }
      ZoneCreateMapShowBinding binding_zoneSearch = ZoneCreateMapShowBinding.bind(zoneSearch);

      // Requires the root to be a FrameLayout, or the cast throws ClassCastException.
      return new ActivityZoneCreateMapBinding((FrameLayout) rootView, layoutOverlay,
          binding_zoneSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
