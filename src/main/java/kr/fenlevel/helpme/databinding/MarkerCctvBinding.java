/*
 * Wraps the marker_cctv layout: inflate builds the tree and bind finds the one child with id
 * marker. If that child is absent, bind throws a NullPointerException naming the id; otherwise it
 * stores the child next to the root. Both the root and the child must be RelativeLayouts.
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

public final class MarkerCctvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  private MarkerCctvBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker) {
    this.rootView = rootView;
    this.marker = marker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerCctvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerCctvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marker_cctv, parent, false);
    // attachToParent set true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerCctvBinding bind(@NonNull View rootView) {
    // Searches only below rootView, so the root carrying the marker id does not count as a match.
    RelativeLayout marker = ViewBindings.findChildViewById(rootView, R.id.marker);
    if (marker == null) {
      String missingId = rootView.getResources().getResourceName(R.id.marker);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a RelativeLayout throws a ClassCastException here, after the child check
    // has passed.
    return new MarkerCctvBinding((RelativeLayout) rootView, marker);
  }
}
