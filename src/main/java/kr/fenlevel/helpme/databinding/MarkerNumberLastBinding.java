/*
 * Binds the marker_number_last layout, which has the same shape as marker_number: a RelativeLayout
 * root holding a RelativeLayout marker and a TextView number. Either inflate overload inflates the
 * layout and hands it to bind, which verifies both children before building the binding.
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

public final class MarkerNumberLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout marker;

  @NonNull
  public final TextView number;

  /**
   * Private so a binding exists only once bind has found both child views.
   */
  private MarkerNumberLastBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout marker,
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
  public static MarkerNumberLastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerNumberLastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is a separate addView step, so the view
    // passed to bind is the layout root.
    View root = inflater.inflate(R.layout.marker_number_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerNumberLastBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Checks marker, then number; break skips the return with id naming whichever was missing
    // first.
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

      // Reached only with both views present; a root other than RelativeLayout makes this cast
      // throw.
      return new MarkerNumberLastBinding((RelativeLayout) rootView, marker, number);
    }
    // Converts the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
