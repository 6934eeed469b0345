/*
 * Binds the place_btn_location_hide layout: a ConstraintLayout root holding two image buttons,
 * btnLocation and btnStreet. bind requires both buttons and exposes the root a second time as
 * constraintMyLocationLayout. A missing button makes bind throw a NullPointerException that names
 * its id.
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

public final class PlaceBtnLocationHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLocation;

  @NonNull
  public final ImageButton btnStreet;

  @NonNull
  public final ConstraintLayout constraintMyLocationLayout;

  private PlaceBtnLocationHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnLocation, @NonNull ImageButton btnStreet,
      @NonNull ConstraintLayout constraintMyLocationLayout) {
    this.rootView = rootView;
    this.btnLocation = btnLocation;
    this.btnStreet = btnStreet;
    this.constraintMyLocationLayout = constraintMyLocationLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceBtnLocationHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceBtnLocationHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this layout resource sets this class apart from PlaceBtnLocationShowBinding; fields and
    // lookups match.
    View root = inflater.inflate(R.layout.place_btn_location_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceBtnLocationHideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // btnLocation is checked before btnStreet, so if both are missing the error names btnLocation.
    missingId: {
      id = R.id.btnLocation;
      ImageButton btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      ImageButton btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      // This is the root taken by cast, not a lookup, so it cannot be missing and is the same
      // object as getRoot().
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new PlaceBtnLocationHideBinding((ConstraintLayout) rootView, btnLocation, btnStreet,
          constraintMyLocationLayout);
    }
    // Only a break reaches here. For example, if btnLocation exists but btnStreet does not, the
    // message names btnStreet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
