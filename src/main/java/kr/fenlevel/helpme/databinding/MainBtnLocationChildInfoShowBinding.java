/*
 * Gives typed access to the views of the main_btn_location_child_info_show layout: three image
 * buttons and the root. Either inflate overload loads the layout and hands its root to bind. bind
 * finds the buttons by id, casts the root to ConstraintLayout and calls the private constructor.
 * Because bind throws before constructing when a lookup fails, no instance holds a null view.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MainBtnLocationChildInfoShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLocation;

  @NonNull
  public final ImageButton btnMapLayer;

  @NonNull
  public final ImageButton btnStreet;

  /**
   * Same object as rootView: bind uses the layout root itself here, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout constraintMyLocationLayout;

  private MainBtnLocationChildInfoShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnLocation, @NonNull ImageButton btnMapLayer,
      @NonNull ImageButton btnStreet, @NonNull ConstraintLayout constraintMyLocationLayout) {
    this.rootView = rootView;
    this.btnLocation = btnLocation;
    this.btnMapLayer = btnMapLayer;
    this.btnStreet = btnStreet;
    this.constraintMyLocationLayout = constraintMyLocationLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBtnLocationChildInfoShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationChildInfoShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.main_btn_location_child_info_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationChildInfoShowBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first failure; with btnLocation found but btnMapLayer absent, id keeps
      // the btnMapLayer id and btnStreet is never searched.
      id = R.id.btnLocation;
      ImageButton btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btnMapLayer;
      ImageButton btnMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLayer == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      ImageButton btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the three buttons were found.
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationChildInfoShowBinding((ConstraintLayout) rootView, btnLocation,
          btnMapLayer, btnStreet, constraintMyLocationLayout);
    }
    // Reached only through a break; getResourceName turns the failed id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
