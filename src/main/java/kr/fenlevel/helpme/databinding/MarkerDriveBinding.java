/*
 * Wraps the marker_drive layout: inflate builds the tree and bind finds the one child with id
 * marker. If the child is absent, bind throws a NullPointerException naming the id; otherwise it
 * keeps the child beside the root. The root and the child must both be RelativeLayouts.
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

public final class MarkerDriveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  private MarkerDriveBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker) {
    this.rootView = rootView;
    this.marker = marker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerDriveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marker_drive, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerDriveBinding bind(@NonNull View rootView) {
    // Only descendants of rootView are searched, so an id on the root itself is not matched.
    RelativeLayout marker = ViewBindings.findChildViewById(rootView, R.id.marker);
    if (marker == null) {
      String missingId = rootView.getResources().getResourceName(R.id.marker);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws a ClassCastException when the root is not a RelativeLayout.
    return new MarkerDriveBinding((RelativeLayout) rootView, marker);
  }
}
