/*
 * Wraps the list_item_family_setting_child layout, whose root is a LinearLayout, and exposes ten
 * of its child views as typed final fields. inflate creates the view tree and passes it to bind;
 * bind looks up each id in the order listed and either builds the binding with every view present
 * or throws with the name of the first id not found. Callers may also call bind directly on a view
 * they inflated themselves.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class ListItemFamilySettingChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageView emptyPhoto;

  @NonNull
  public final View isEmojiNew;

  @NonNull
  public final View isNew;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView photo;

  /**
   * Typed as the framework Switch, so a view of another class under these ids makes bind throw
   * ClassCastException rather than report a missing view.
   */
  @NonNull
  public final Switch switchHome;

  @NonNull
  public final Switch switchZone;

  private ListItemFamilySettingChildBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull ImageView emptyPhoto, @NonNull View isEmojiNew,
      @NonNull View isNew, @NonNull RelativeLayout layoutItem, @NonNull TextView name,
      @NonNull TextView phone, @NonNull ImageView photo, @NonNull Switch switchHome,
      @NonNull Switch switchZone) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.emptyPhoto = emptyPhoto;
    this.isEmojiNew = isEmojiNew;
    this.isNew = isNew;
    this.layoutItem = layoutItem;
    this.name = name;
    this.phone = phone;
    this.photo = photo;
    this.switchHome = switchHome;
    this.switchZone = switchZone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always the LinearLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ListItemFamilySettingChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilySettingChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately just below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_family_setting_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFamilySettingChildBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnDelete;
      // Each findChildViewById call walks rootView's descendants; its result is cast to the
      // declared type at the assignment.
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.emptyPhoto;
      ImageView emptyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhoto == null) {
        break missingId;
      }

      id = R.id.isEmojiNew;
      View isEmojiNew = ViewBindings.findChildViewById(rootView, id);
      if (isEmojiNew == null) {
        break missingId;
      }

      id = R.id.isNew;
      View isNew = ViewBindings.findChildViewById(rootView, id);
      if (isNew == null) {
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

      // Order decides the report: if phone and photo are both absent, id still holds phone's id
      // when the break runs, so phone is named.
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

      id = R.id.switchHome;
      Switch switchHome = ViewBindings.findChildViewById(rootView, id);
      if (switchHome == null) {
        break missingId;
      }

      id = R.id.switchZone;
      Switch switchZone = ViewBindings.findChildViewById(rootView, id);
      if (switchZone == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; a view of another type throws ClassCastException
      // here after all ten lookups succeed.
      return new ListItemFamilySettingChildBinding((LinearLayout) rootView, btnDelete, emptyPhoto,
          isEmojiNew, isNew, layoutItem, name, phone, photo, switchHome, switchZone);
    }
    // Resolves the numeric id to its full resource name, for example
    // kr.fenlevel.helpme:id/switchZone when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
