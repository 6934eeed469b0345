/*
 * Binds list_item_family, a RelativeLayout root with seven child views found by id. Either inflate
 * overload creates the hierarchy and then calls bind. bind fetches the children in declaration
 * order and builds the object only when all are present. On the first absent id it throws a
 * NullPointerException carrying that id's resource name. isEmojiNew and isNew are typed as plain
 * View, so the layout can use any view class for them without failing the cast.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ListItemFamilyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icSharedDisable;

  /**
   * Typed only as View, so callers can use only View members on it, such as visibility, unless
   * they cast it themselves.
   */
  @NonNull
  public final View isEmojiNew;

  @NonNull
  public final View isNew;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final FrameLayout photoBlind;

  /**
   * Reached only from bind once all seven lookups have returned non-null.
   */
  private ListItemFamilyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icSharedDisable, @NonNull View isEmojiNew, @NonNull View isNew,
      @NonNull RelativeLayout layoutItem, @NonNull TextView name, @NonNull ImageView photo,
      @NonNull FrameLayout photoBlind) {
    this.rootView = rootView;
    this.icSharedDisable = icSharedDisable;
    this.isEmojiNew = isEmojiNew;
    this.isNew = isNew;
    this.layoutItem = layoutItem;
    this.name = name;
    this.photo = photo;
    this.photoBlind = photoBlind;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and returns the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here, not by the inflater, so the returned root is the item itself. A true
    // flag requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.list_item_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFamilyBinding bind(@NonNull View rootView) {
    // After a break, id holds the first absent id in order. For example, with photo and photoBlind
    // both missing, photo is reported.
    int id;
    missingId: {
      id = R.id.icSharedDisable;
      ImageView icSharedDisable = ViewBindings.findChildViewById(rootView, id);
      if (icSharedDisable == null) {
        break missingId;
      }

      id = R.id.isEmojiNew;
      // No narrowing cast beyond View, so this lookup fails only when the id is absent.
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

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photoBlind;
      FrameLayout photoBlind = ViewBindings.findChildViewById(rootView, id);
      if (photoBlind == null) {
        break missingId;
      }

      // The root cast to RelativeLayout throws ClassCastException for a layout with any other root
      // class.
      return new ListItemFamilyBinding((RelativeLayout) rootView, icSharedDisable, isEmojiNew,
          isNew, layoutItem, name, photo, photoBlind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
