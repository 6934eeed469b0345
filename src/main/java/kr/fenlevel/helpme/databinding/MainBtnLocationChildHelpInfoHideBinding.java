/*
 * Gives typed access to three image buttons and the root of the
 * main_btn_location_child_help_info_hide layout. Inflation feeds the root to bind, which finds
 * btnLocation, btnMapLayer and btnStreet in that order. The first one missing raises a
 * NullPointerException naming its id. Otherwise the binding is built.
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

public final class MainBtnLocationChildHelpInfoHideBinding implements ViewBinding {
  /**
   * This is the same object as constraintMyLocationLayout, because both come from casting the
   * bound root.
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
   * The constructor is private and reached only from bind, so all three buttons are present.
   */
  private MainBtnLocationChildHelpInfoHideBinding(@NonNull ConstraintLayout rootView,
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
   * This form uses no parent and no attachment, so the root keeps no container LayoutParams.
   */
  @NonNull
  public static MainBtnLocationChildHelpInfoHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationChildHelpInfoHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root. The addView call attaches it only on
    // request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.main_btn_location_child_help_info_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationChildHelpInfoHideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a break reports the exact missing button.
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

      // The root is cast only after all three buttons were found. A missing button is therefore
      // reported before a wrong root type could raise ClassCastException.
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationChildHelpInfoHideBinding((ConstraintLayout) rootView, btnLocation,
          btnMapLayer, btnStreet, constraintMyLocationLayout);
    }
    // For example, if btnLocation and btnMapLayer are found and btnStreet is not, the message
    // names btnStreet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
