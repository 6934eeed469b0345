/*
 * Binds list_item_family_parent2 and exposes the same seven fields, with the same types, as
 * ListItemFamilyBinding, but for a different layout resource. The two classes share no type apart
 * from ViewBinding, so code written against one cannot take the other. inflate creates the view
 * and bind collects each child in declaration order. On the first absent id, bind throws a
 * NullPointerException naming that id. isEmojiNew and isNew accept any View subclass.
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

public final class ListItemFamilyParent2Binding implements ViewBinding {
  /**
   * Typed as RelativeLayout, the class bind casts the passed root to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icSharedDisable;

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
   * Private; bind calls it only after every child lookup succeeds.
   */
  private ListItemFamilyParent2Binding(@NonNull RelativeLayout rootView,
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
  public static ListItemFamilyParent2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller must add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFamilyParent2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is manual, so the root bind receives is the item. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_family_parent2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFamilyParent2Binding bind(@NonNull View rootView) {
    // Set before each search, so the thrown message names the first absent view. If isNew and name
    // are both missing, isNew is reported.
    int id;
    missingId: {
      id = R.id.icSharedDisable;
      ImageView icSharedDisable = ViewBindings.findChildViewById(rootView, id);
      if (icSharedDisable == null) {
        break missingId;
      }

      id = R.id.isEmojiNew;
      // Kept as a plain View, so only an absent id, never a class mismatch, breaks out here.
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

      // Casts the root to RelativeLayout; another root class throws ClassCastException.
      return new ListItemFamilyParent2Binding((RelativeLayout) rootView, icSharedDisable, isEmojiNew,
          isNew, layoutItem, name, photo, photoBlind);
    }
    // Only reached by a break; converts the failing id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
