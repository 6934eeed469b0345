/*
 * Binds activity_zone_quick, a CoordinatorLayout whose two looked-up children are both included
 * layouts. bind finds each one by id and wraps it in its own nested binding,
 * PlaceBtnLocationHideBinding or ZoneQuickShowBinding. The binding therefore holds no plain child
 * views of its own. The first id not found stops bind with a NullPointerException naming it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityZoneQuickBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding of the view found under R.id.placeBtnLocation, not the view itself.
   */
  @NonNull
  public final PlaceBtnLocationHideBinding placeBtnLocation;

  @NonNull
  public final ZoneQuickShowBinding zoneQuick;

  private ActivityZoneQuickBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PlaceBtnLocationHideBinding placeBtnLocation,
      @NonNull ZoneQuickShowBinding zoneQuick) {
    this.rootView = rootView;
    this.placeBtnLocation = placeBtnLocation;
    this.zoneQuick = zoneQuick;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneQuickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it is the value returned, and it is added to parent
    // afterwards only when attachToParent is true; that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_zone_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneQuickBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.placeBtnLocation;
      View placeBtnLocation = ViewBindings.findChildViewById(rootView, id);
      if (placeBtnLocation == null) {
        break missingId;
      }
      // This nested bind runs before zoneQuick is looked up, so an exception it throws surfaces
      // before a missing zoneQuick could be reported.
      PlaceBtnLocationHideBinding binding_placeBtnLocation = PlaceBtnLocationHideBinding.bind(placeBtnLocation);

      id = R.id.zoneQuick;
      View zoneQuick = ViewBindings.findChildViewById(rootView, id);
      if (zoneQuick == null) {
        break missingId;
      }
      ZoneQuickShowBinding binding_zoneQuick = ZoneQuickShowBinding.bind(zoneQuick);

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new ActivityZoneQuickBinding((CoordinatorLayout) rootView, binding_placeBtnLocation,
          binding_zoneQuick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
