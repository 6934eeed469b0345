/*
 * Wraps the list_item_family_setting_parent layout and exposes fifteen of its child views, under a
 * LinearLayout root, as typed final fields. The inflate overloads create the tree and defer to
 * bind, which resolves ids one at a time in the order listed and stops at the first one absent,
 * throwing with its resource name. A returned binding therefore has every field non-null, and
 * getRoot() gives back the same root that bind received.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemFamilySettingParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * divider and the two isNew views are bound as plain View, so any view class under those ids
   * passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView emptyPhoto;

  @NonNull
  public final View isEmojiNew;

  @NonNull
  public final View isNew;

  @NonNull
  public final LinearLayout layoutFirstParent;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final LinearLayout lineView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final Spinner spinnerRelationship;

  /**
   * switchLocation is an AndroidX SwitchCompat while switchLocationChild is a TextView; the
   * lookups cast to these types, so the layout must use matching classes or bind throws
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchLocation;

  @NonNull
  public final TextView switchLocationChild;

  private ListItemFamilySettingParentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull View divider, @NonNull ImageView dragHandle,
      @NonNull ImageView emptyPhoto, @NonNull View isEmojiNew, @NonNull View isNew,
      @NonNull LinearLayout layoutFirstParent, @NonNull RelativeLayout layoutItem,
      @NonNull LinearLayout lineView, @NonNull TextView name, @NonNull TextView phone,
      @NonNull ImageView photo, @NonNull Spinner spinnerRelationship,
      @NonNull SwitchCompat switchLocation, @NonNull TextView switchLocationChild) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.divider = divider;
    this.dragHandle = dragHandle;
    this.emptyPhoto = emptyPhoto;
    this.isEmojiNew = isEmojiNew;
    this.isNew = isNew;
    this.layoutFirstParent = layoutFirstParent;
    this.layoutItem = layoutItem;
    this.lineView = lineView;
    this.name = name;
    this.phone = phone;
    this.photo = photo;
    this.spinnerRelationship = spinnerRelationship;
    this.switchLocation = switchLocation;
    this.switchLocationChild = switchLocationChild;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root exactly as given to bind.
    return rootView;
  }

  @NonNull
  public static ListItemFamilySettingParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilySettingParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only shapes layout params; the tree is added to parent by the next
    // lines and only on request, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_family_setting_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so on a missing view the root stays attached to parent when the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static ListItemFamilySettingParentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnDelete;
      // findChildViewById searches beneath rootView, never matching rootView itself, and returns
      // null for an absent id.
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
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

      id = R.id.layoutFirstParent;
      LinearLayout layoutFirstParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirstParent == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.lineView;
      LinearLayout lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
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

      id = R.id.spinnerRelationship;
      Spinner spinnerRelationship = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRelationship == null) {
        break missingId;
      }

      // Reached only when the thirteen lookups above found their views; if this one is absent, id
      // keeps R.id.switchLocation for the error.
      id = R.id.switchLocation;
      SwitchCompat switchLocation = ViewBindings.findChildViewById(rootView, id);
      if (switchLocation == null) {
        break missingId;
      }

      id = R.id.switchLocationChild;
      TextView switchLocationChild = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationChild == null) {
        break missingId;
      }

      // Every local here was null-checked above; the root cast assumes a LinearLayout and throws
      // ClassCastException otherwise.
      return new ListItemFamilySettingParentBinding((LinearLayout) rootView, btnDelete, divider,
          dragHandle, emptyPhoto, isEmojiNew, isNew, layoutFirstParent, layoutItem, lineView, name,
          phone, photo, spinnerRelationship, switchLocation, switchLocationChild);
    }
    // getResourceName turns the id into package:type/entry form, for example
    // kr.fenlevel.helpme:id/lineView when lineView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
