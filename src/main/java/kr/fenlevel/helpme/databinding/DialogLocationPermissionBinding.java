/*
 * Wraps the dialog_location_permission layout, a LinearLayout root with two buttons and two text
 * views, in typed fields. Both inflate overloads finish in bind. bind checks the four children in
 * a fixed order and builds the binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogLocationPermissionBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, unlike the RelativeLayout roots of the other dialog bindings, and
   * returned as such by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button alertNegativeButton;

  @NonNull
  public final Button alertPositiveButton;

  @NonNull
  public final TextView message03;

  @NonNull
  public final TextView message04;

  private DialogLocationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull Button alertNegativeButton, @NonNull Button alertPositiveButton,
      @NonNull TextView message03, @NonNull TextView message04) {
    this.rootView = rootView;
    this.alertNegativeButton = alertNegativeButton;
    this.alertPositiveButton = alertPositiveButton;
    this.message03 = message03;
    this.message04 = message04;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no container for its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind always sees the layout root. Adding it to parent is
    // a separate step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // Order is alertNegativeButton, alertPositiveButton, message03, message04. Example: if only
    // message04 is absent, the first three lookups pass, id becomes R.id.message04, and the block
    // exits.
    missingId: {
      id = R.id.alertNegativeButton;
      Button alertNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (alertNegativeButton == null) {
        break missingId;
      }

      id = R.id.alertPositiveButton;
      Button alertPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (alertPositiveButton == null) {
        break missingId;
      }

      id = R.id.message03;
      TextView message03 = ViewBindings.findChildViewById(rootView, id);
      if (message03 == null) {
        break missingId;
      }

      id = R.id.message04;
      TextView message04 = ViewBindings.findChildViewById(rootView, id);
      if (message04 == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new DialogLocationPermissionBinding((LinearLayout) rootView, alertNegativeButton,
          alertPositiveButton, message03, message04);
    }
    // The resource name, in package:id/entry form, goes into the exception text instead of the
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
