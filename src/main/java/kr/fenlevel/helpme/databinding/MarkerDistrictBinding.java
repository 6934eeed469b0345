/*
 * Wraps the marker_district layout: a RelativeLayout root holding a LinearLayout info box, an icon
 * and two TextViews. inflate builds the tree and hands its root to bind. bind finds the four
 * children by id in a fixed order and throws a NullPointerException naming the first one that is
 * absent. Otherwise it returns a binding whose final fields hold them unchanged.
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

public final class MarkerDistrictBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final ImageView localIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView title;

  /**
   * Stores references that bind has already checked for null.
   */
  private MarkerDistrictBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout infoBox,
      @NonNull ImageView localIcon, @NonNull TextView name, @NonNull TextView title) {
    this.rootView = rootView;
    this.infoBox = infoBox;
    this.localIcon = localIcon;
    this.name = name;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerDistrictBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must attach getRoot() to a hierarchy itself, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerDistrictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marker_district, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerDistrictBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first view that was not found.
    int id;
    missingId: {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws a ClassCastException here.
      return new MarkerDistrictBinding((RelativeLayout) rootView, infoBox, localIcon, name, title);
    }
    // Turns the id of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
