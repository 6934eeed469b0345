/*
 * Wraps the marker_corona layout, a RelativeLayout root holding three TextViews, an icon and a
 * LinearLayout info box. inflate builds the tree and calls bind. bind finds the five children in a
 * fixed order, stops at the first one that is absent and throws a NullPointerException naming its
 * id. Otherwise bind passes them to the private constructor, which keeps them in final fields for
 * the life of the binding.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MarkerCoronaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView increase;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final ImageView localIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView total;

  /**
   * Only assigns references; bind has already checked each one for null.
   */
  private MarkerCoronaBinding(@NonNull RelativeLayout rootView, @NonNull TextView increase,
      @NonNull LinearLayout infoBox, @NonNull ImageView localIcon, @NonNull TextView name,
      @NonNull TextView total) {
    this.rootView = rootView;
    this.increase = increase;
    this.infoBox = infoBox;
    this.localIcon = localIcon;
    this.name = name;
    this.total = total;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerCoronaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; adding getRoot() to a hierarchy is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerCoronaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marker_corona, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerCoronaBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.increase;
      TextView increase = ViewBindings.findChildViewById(rootView, id);
      if (increase == null) {
        break missingId;
      }

      id = R.id.infoBox;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.localIcon;
      ImageView localIcon = ViewBindings.findChildViewById(rootView, id);
      if (localIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a RelativeLayout.
      return new MarkerCoronaBinding((RelativeLayout) rootView, increase, infoBox, localIcon, name,
          total);
    }
    // getResourceName converts the integer id of the first missing view into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
