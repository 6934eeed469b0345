/*
 * Binds the main_btn_location_hide layout to typed fields for its root and its location, map-layer
 * and street image buttons. Callers go through one of the two inflate methods, which both end in
 * bind, or call bind on a root they already have. bind is the sole caller of the private
 * constructor. All lookups must succeed before an object exists; otherwise a NullPointerException
 * naming the first missing id is thrown.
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

public final class MainBtnLocationHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLocation;

  @NonNull
  public final ImageButton btnMapLayer;

  @NonNull
  public final ImageButton btnStreet;

  /**
   * Refers to the root, the same view getRoot returns; bind fills it by a cast, not by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout constraintMyLocationLayout;

  private MainBtnLocationHideBinding(@NonNull ConstraintLayout rootView,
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
  public static MainBtnLocationHideBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached and its root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_btn_location_hide, parent, false);
    // inflate was told not to attach, so the add happens here; a null parent with attachToParent
    // true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationHideBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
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

      // The cast comes after all three lookups, so a missing button is reported before a wrong
      // root type raises ClassCastException.
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationHideBinding((ConstraintLayout) rootView, btnLocation, btnMapLayer,
          btnStreet, constraintMyLocationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
