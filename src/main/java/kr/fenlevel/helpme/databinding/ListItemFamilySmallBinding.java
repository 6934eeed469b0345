/*
 * Wraps the list_item_family_small layout, a LinearLayout root with five required children, as
 * typed final fields. inflate creates the view tree and hands it to bind, which looks the children
 * up in a fixed order and throws with the resource name of the first absent one; a binding that is
 * returned has all five fields non-null.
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

public final class ListItemFamilySmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyPhoto;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView name;

  /**
   * phone is bound as an ImageView, so the view under that id must be one; another class makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final ImageView phone;

  @NonNull
  public final ImageView photo;

  private ListItemFamilySmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView emptyPhoto, @NonNull TextView message, @NonNull TextView name,
      @NonNull ImageView phone, @NonNull ImageView photo) {
    this.rootView = rootView;
    this.emptyPhoto = emptyPhoto;
    this.message = message;
    this.name = name;
    this.phone = phone;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFamilySmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilySmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout params; attaching with a null parent
    // would fail at addView.
    View root = inflater.inflate(R.layout.list_item_family_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFamilySmallBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.emptyPhoto;
      ImageView emptyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhoto == null) {
        break missingId;
      }

      id = R.id.message;
      // If emptyPhoto was found but message is absent, id now holds R.id.message and the break
      // reports message.
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      ImageView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // Every lookup succeeded; the root is cast to LinearLayout, throwing ClassCastException for
      // any other type.
      return new ListItemFamilySmallBinding((LinearLayout) rootView, emptyPhoto, message, name,
          phone, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
