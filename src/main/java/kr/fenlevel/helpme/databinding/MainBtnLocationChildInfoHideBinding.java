/*
 * Exposes the three image buttons and the root of the main_btn_location_child_info_hide layout as
 * typed fields. Inflation always hands the root to bind. bind searches for btnLocation,
 * btnMapLayer and btnStreet in order and throws a NullPointerException on the first one absent.
 * Otherwise it casts the root and creates the binding.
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

public final class MainBtnLocationChildInfoHideBinding implements ViewBinding {
  /**
   * The root shares its object with constraintMyLocationLayout, because both come from the same
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLocation;

  @NonNull
  public final ImageButton btnMapLayer;

  @NonNull
  public final ImageButton btnStreet;

  @NonNull
  public final ConstraintLayout constraintMyLocationLayout;

  /**
   * The constructor is private and called only once bind has found every button.
   */
  private MainBtnLocationChildInfoHideBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * There is no parent and no attachment, so the root gets no LayoutParams until the caller adds
   * it somewhere.
   */
  @NonNull
  public static MainBtnLocationChildInfoHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationChildInfoHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root. The addView call below attaches it on request
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.main_btn_location_child_info_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationChildInfoHideBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming that button.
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

      // The root is cast last. A wrong root type throws ClassCastException only after all three
      // buttons were found.
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationChildInfoHideBinding((ConstraintLayout) rootView, btnLocation,
          btnMapLayer, btnStreet, constraintMyLocationLayout);
    }
    // For example, if btnLocation is missing, nothing else is searched and the message names
    // btnLocation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
