/*
 * Connects the main_btn_location_show layout to code through typed fields for its three image
 * buttons and its ConstraintLayout root. Inflation and binding are split: inflate creates the view
 * tree, and bind turns any tree with the needed ids into an instance. bind fails fast on the first
 * missing id. Fields are set once in the private constructor and not changed afterward.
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

public final class MainBtnLocationShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLocation;

  @NonNull
  public final ImageButton btnMapLayer;

  @NonNull
  public final ImageButton btnStreet;

  /**
   * Duplicates rootView as a public field, since bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout constraintMyLocationLayout;

  private MainBtnLocationShowBinding(@NonNull ConstraintLayout rootView,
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
  public static MainBtnLocationShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with a null parent and no attaching; the caller adds getRoot to a container itself
    // if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_btn_location_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationShowBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block with id set to the failed lookup, skipping the return. For
    // example, a missing btnStreet goes straight to the throw after both earlier buttons were
    // found.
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

      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationShowBinding((ConstraintLayout) rootView, btnLocation, btnMapLayer,
          btnStreet, constraintMyLocationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name, so it reads as the id's entry rather than a raw
    // integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
