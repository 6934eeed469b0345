/*
 * Binds the family-child zone map layout, giving typed access to its ad banner, included toolbar
 * and map frame container. Both inflate overloads end in bind. bind looks up the three ids in
 * order and wraps the toolbar view in a ToolbarBinding. It builds the binding only when all three
 * views are present; the first missing id aborts with a NullPointerException naming its resource.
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
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityFamilyChildZoneMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Found under the id R.id.map_frame, whose snake_case name differs from this field's name.
   */
  @NonNull
  public final FrameLayout mapFrame;

  private ActivityFamilyChildZoneMapBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ToolbarBinding layoutToolbar,
      @NonNull FrameLayout mapFrame) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutToolbar = layoutToolbar;
    this.mapFrame = mapFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyChildZoneMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyChildZoneMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so bind receives the layout's own root rather than the
    // parent; attaching is done separately and only when requested.
    View root = inflater.inflate(R.layout.activity_family_child_zone_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilyChildZoneMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The toolbar is bound before the map frame is looked up, so a missing map_frame fails only
      // after this nested bind call has already run.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.map_frame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; the cast throws ClassCastException otherwise.
      return new ActivityFamilyChildZoneMapBinding((LinearLayout) rootView, adBannerView,
          binding_layoutToolbar, mapFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
