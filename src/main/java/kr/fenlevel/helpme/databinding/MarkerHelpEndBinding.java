/*
 * Binds the marker_help_end layout, whose only required child is a RelativeLayout with id marker.
 * Both inflate overloads end in bind, which checks that view and then stores it together with the
 * root.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MarkerHelpEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  private MarkerHelpEndBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker) {
    this.rootView = rootView;
    this.marker = marker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerHelpEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerHelpEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the returned view the layout root; parent then receives it by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.marker_help_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerHelpEndBinding bind(@NonNull View rootView) {
    // With a single required view, no labeled block is needed: a null result throws at once with
    // the id's resource name.
    int id = R.id.marker;
    RelativeLayout marker = ViewBindings.findChildViewById(rootView, id);
    if (marker == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
    return new MarkerHelpEndBinding((RelativeLayout) rootView, marker);
  }
}
