/*
 * Holds the zone list header's views: a LinearLayout root, two LinearLayouts for description and
 * tip, and title and description TextViews. inflate loads R.layout.list_header_zone and gives the
 * tree to bind. bind finds the four children in a fixed order and constructs the binding only if
 * none is missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListHeaderZoneBinding implements ViewBinding {
  /**
   * Exposed by getRoot; bind provides it by casting the root view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ListHeaderZoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutDescription, @NonNull LinearLayout layoutTip,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.layoutDescription = layoutDescription;
    this.layoutTip = layoutTip;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Called without a parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent here; the addView below does the attaching and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.list_header_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderZoneBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup, so the first miss decides the message; if layoutTip
    // alone is missing, the exception names layoutTip.
    missingId: {
      id = R.id.layoutDescription;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layoutTip;
      LinearLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTip == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is of another class.
      return new ListHeaderZoneBinding((LinearLayout) rootView, layoutDescription, layoutTip,
          textDescription, textTitle);
    }
    // Resolves the missing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
