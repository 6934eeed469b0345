/*
 * Wraps the list_item_family_parent layout and hands out its views as typed final fields. Both
 * inflate overloads end in bind, which looks up each child id in a fixed order and throws, naming
 * the id, at the first one it cannot find, so a returned binding never holds a null field. The
 * root must be a ConstraintLayout; it is returned by getRoot() and is also the
 * constraintItemLayout field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemFamilyParentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bgPhoto;

  @NonNull
  public final Button btnParentCall;

  @NonNull
  public final Button btnParentChat;

  /**
   * Same object as rootView: bind fills it from the cast root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout constraintItemLayout;

  @NonNull
  public final View isEmojiNew;

  @NonNull
  public final View isNew;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  private ListItemFamilyParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bgPhoto, @NonNull Button btnParentCall, @NonNull Button btnParentChat,
      @NonNull ConstraintLayout constraintItemLayout, @NonNull View isEmojiNew,
      @NonNull View isNew, @NonNull LinearLayout layoutItem, @NonNull TextView name,
      @NonNull ImageView photo) {
    this.rootView = rootView;
    this.bgPhoto = bgPhoto;
    this.btnParentCall = btnParentCall;
    this.btnParentChat = btnParentChat;
    this.constraintItemLayout = constraintItemLayout;
    this.isEmojiNew = isEmojiNew;
    this.isNew = isNew;
    this.layoutItem = layoutItem;
    this.name = name;
    this.photo = photo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view inflate created or bind received, with no lookup.
    return rootView;
  }

  @NonNull
  public static ListItemFamilyParentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilyParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the parent's layout params but never attaches; the explicit
    // addView below does that, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_family_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after addView, so if a view is missing the exception comes with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ListItemFamilyParentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.bgPhoto;
      // Searches rootView's descendants, not rootView itself; a null means no view with this id
      // sits there.
      FrameLayout bgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (bgPhoto == null) {
        break missingId;
      }

      id = R.id.btnParentCall;
      Button btnParentCall = ViewBindings.findChildViewById(rootView, id);
      if (btnParentCall == null) {
        break missingId;
      }

      id = R.id.btnParentChat;
      Button btnParentChat = ViewBindings.findChildViewById(rootView, id);
      if (btnParentChat == null) {
        break missingId;
      }

      // Any other root type throws ClassCastException here, after the three lookups above have
      // passed.
      ConstraintLayout constraintItemLayout = (ConstraintLayout) rootView;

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
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      return new ListItemFamilyParentBinding((ConstraintLayout) rootView, bgPhoto, btnParentCall,
          btnParentChat, constraintItemLayout, isEmojiNew, isNew, layoutItem, name, photo);
    }
    // getResourceName returns the package:type/entry form, so a missing photo reports
    // kr.fenlevel.helpme:id/photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
