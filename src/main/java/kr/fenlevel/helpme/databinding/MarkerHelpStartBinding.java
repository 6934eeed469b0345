/*
 * Binds the marker_help_start layout, exposing its root and one required child RelativeLayout with
 * id marker. Either inflate overload inflates the layout and passes it to bind, which rejects a
 * tree that lacks that child.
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

public final class MarkerHelpStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  private MarkerHelpStartBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker) {
    this.rootView = rootView;
    this.marker = marker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerHelpStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerHelpStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned View the layout root; attachment, if
    // requested, happens next through addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.marker_help_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerHelpStartBinding bind(@NonNull View rootView) {
    int id = R.id.marker;
    // The search covers views below rootView, so a root that happens to carry this id does not
    // satisfy the check.
    RelativeLayout marker = ViewBindings.findChildViewById(rootView, id);
    if (marker == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the supplied root is not a RelativeLayout.
    return new MarkerHelpStartBinding((RelativeLayout) rootView, marker);
  }
}
