/*
 * Wraps one inflated list_item_contact layout and holds typed references to eight child views
 * found by id under its root. Only bind creates instances, and both inflate overloads end by
 * calling it. bind looks up each id in a fixed order and stops at the first one that is absent. It
 * then throws with that id's resource name, so any object it returns has every field filled. The
 * root must be a LinearLayout, because bind casts the passed view to that class. Callers read the
 * public fields directly instead of calling findViewById themselves.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemContactBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its type matches the cast bind applies to the view
   * it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch checkbox;

  @NonNull
  public final ImageView emptyPhoto;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView textInvite;

  @NonNull
  public final TextView textWait;

  /**
   * Private, so bind is the only way to build an instance, and it does so only after all eight
   * lookups have succeeded.
   */
  private ListItemContactBinding(@NonNull LinearLayout rootView, @NonNull Switch checkbox,
      @NonNull ImageView emptyPhoto, @NonNull RelativeLayout layoutItem, @NonNull TextView name,
      @NonNull TextView phone, @NonNull ImageView photo, @NonNull TextView textInvite,
      @NonNull TextView textWait) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.emptyPhoto = emptyPhoto;
    this.layoutItem = layoutItem;
    this.name = name;
    this.phone = phone;
    this.photo = photo;
    this.textInvite = textInvite;
    this.textWait = textWait;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed at false and attaches by hand below, so root is always the
    // item view and not the parent. The parent is still passed so that its layout params type is
    // used. A true flag with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactBinding bind(@NonNull View rootView) {
    // id always holds the id tried last, so after a break it names the absent view. For example,
    // if both name and phone are missing, the search stops at name and the message reports name.
    int id;
    missingId: {
      id = R.id.checkbox;
      // The generic lookup result is cast to Switch at this assignment. A view of an unrelated
      // class under this id throws ClassCastException instead of yielding null.
      Switch checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.emptyPhoto;
      ImageView emptyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhoto == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.textInvite;
      TextView textInvite = ViewBindings.findChildViewById(rootView, id);
      if (textInvite == null) {
        break missingId;
      }

      id = R.id.textWait;
      TextView textWait = ViewBindings.findChildViewById(rootView, id);
      if (textWait == null) {
        break missingId;
      }

      return new ListItemContactBinding((LinearLayout) rootView, checkbox, emptyPhoto, layoutItem,
          name, phone, photo, textInvite, textWait);
    }
    // Reached only through a break; converts the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
