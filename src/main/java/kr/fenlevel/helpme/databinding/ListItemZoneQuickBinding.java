/*
 * Gives typed access to the views of the list_item_zone_quick layout. Both inflate overloads build
 * the view tree and pass its root to bind. bind finds the photo image, the title text and the
 * inner zone layout by id and keeps them with the root in one object with final fields. If the
 * layout lacks any of those three ids, the failure happens when the binding is made, not later
 * when a field is read.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemZoneQuickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imagePhoto;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout zoneLayout;

  private ListItemZoneQuickBinding(@NonNull LinearLayout rootView, @NonNull ImageView imagePhoto,
      @NonNull TextView textTitle, @NonNull LinearLayout zoneLayout) {
    this.rootView = rootView;
    this.imagePhoto = imagePhoto;
    this.textTitle = textTitle;
    this.zoneLayout = zoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemZoneQuickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemZoneQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while not attaching lets the root's layout attributes be resolved against that
    // parent; the view is added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_zone_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemZoneQuickBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imagePhoto;
      ImageView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.zoneLayout;
      LinearLayout zoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoneLayout == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ListItemZoneQuickBinding((LinearLayout) rootView, imagePhoto, textTitle,
          zoneLayout);
    }
    // id still holds the last id tried, so with imagePhoto found and textTitle absent the message
    // names textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
