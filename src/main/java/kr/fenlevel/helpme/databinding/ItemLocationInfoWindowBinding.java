/*
 * Wraps the item_location_info_window layout in typed references to its LinearLayout root, a
 * LinearLayout named btnNavigation, and three TextViews. Both inflate overloads end in bind, which
 * finds all four children by ID in a fixed order. It returns the binding only when every child
 * exists, and otherwise throws a NullPointerException that names the first missing ID.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ItemLocationInfoWindowBinding implements ViewBinding {
  /**
   * getRoot returns this view as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnNavigation;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ItemLocationInfoWindowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnNavigation, @NonNull TextView textAddress,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnNavigation = btnNavigation;
    this.textAddress = textAddress;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root instead of the parent. The manual
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_location_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationInfoWindowBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing ID is reported below.
    int id;
    // Any null lookup breaks out of this block with id still set, so later children are not
    // searched and no binding is built.
    missingId: {
      id = R.id.btnNavigation;
      LinearLayout btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      // Lookups run in the order btnNavigation, textAddress, textDescription, textTitle. If both
      // textAddress and textTitle are missing, only textAddress is reported.
      id = R.id.textAddress;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws a ClassCastException even
      // when all children were found.
      return new ItemLocationInfoWindowBinding((LinearLayout) rootView, btnNavigation, textAddress,
          textDescription, textTitle);
    }
    // Turns the failing numeric ID into its package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
