/*
 * Binds the main_btn_location_child_help_info_show layout. Both inflate overloads pass the new
 * tree to bind. bind resolves the three image buttons by id and casts the root to a
 * ConstraintLayout. A missing button stops binding with a NullPointerException carrying its
 * resource name. The binding holds only these references.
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

public final class MainBtnLocationChildHelpInfoShowBinding implements ViewBinding {
  /**
   * getRoot returns this field, and the same instance is exposed as constraintMyLocationLayout.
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
   * Only bind creates instances, after confirming that every button exists.
   */
  private MainBtnLocationChildHelpInfoShowBinding(@NonNull ConstraintLayout rootView,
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
   * Delegates with no parent and no attachment, so placing getRoot() in a container is left to the
   * caller.
   */
  @NonNull
  public static MainBtnLocationChildHelpInfoShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnLocationChildHelpInfoShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root itself. The addView call attaches
    // it afterwards when requested, and it throws if parent is null.
    View root = inflater.inflate(R.layout.main_btn_location_child_help_info_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnLocationChildHelpInfoShowBinding bind(@NonNull View rootView) {
    int id;
    // Since id is updated before each search, leaving this block keeps the id of the button that
    // was not found.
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

      // The cast comes after all the lookups, so ClassCastException for a wrong root type can only
      // follow three successful button lookups.
      ConstraintLayout constraintMyLocationLayout = (ConstraintLayout) rootView;

      return new MainBtnLocationChildHelpInfoShowBinding((ConstraintLayout) rootView, btnLocation,
          btnMapLayer, btnStreet, constraintMyLocationLayout);
    }
    // For example, if btnMapLayer is absent, id is R.id.btnMapLayer and the message ends with its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
