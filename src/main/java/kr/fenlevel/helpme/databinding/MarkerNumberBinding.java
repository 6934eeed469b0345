/*
 * Binds the marker_number layout: a RelativeLayout root that must contain a child RelativeLayout
 * marker and a TextView number. bind finds both by id and builds the binding, and both inflate
 * overloads route through it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MarkerNumberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  @NonNull
  public final TextView number;

  /**
   * Only bind calls this, after both lookups succeeded.
   */
  private MarkerNumberBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker,
      @NonNull TextView number) {
    this.rootView = rootView;
    this.marker = marker;
    this.number = number;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the returned view; if attachToParent is true, the view is
    // added to parent next, so parent must be non-null.
    View root = inflater.inflate(R.layout.marker_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // marker is looked up before number, so when both are missing the exception names marker.
    missingId: {
      id = R.id.marker;
      RelativeLayout marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Both views were found by this point; the cast requires a RelativeLayout root.
      return new MarkerNumberBinding((RelativeLayout) rootView, marker, number);
    }
    // Uses the id left by the failed lookup to build a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
