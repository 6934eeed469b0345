/*
 * Gives typed access to the list_item_alert layout: a LinearLayout root and nine children found by
 * ID, among them two ImageViews bound to the IDs photo and emptyPhoto and two date TextViews. The
 * inflate overloads create the tree and pass it to bind, which finds every child before the
 * private constructor runs, so each field is non-null on any instance. A layout that lacks one of
 * these IDs cannot be bound at all: bind throws instead of returning a partial binding.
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

public final class ListItemAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required like every other field here; bind fails if the layout has no view with this ID.
   */
  @NonNull
  public final ImageView detailIcon;

  /**
   * Bound alongside photo as a separate required view, so both must exist in the layout, whichever
   * one is shown.
   */
  @NonNull
  public final ImageView emptyPhoto;

  /**
   * A RelativeLayout nested inside the LinearLayout root, so it is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView textDate;

  /**
   * A second required TextView next to textDate; each is found by its own ID, so both must be
   * present.
   */
  @NonNull
  public final TextView textDate2;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textType;

  private ListItemAlertBinding(@NonNull LinearLayout rootView, @NonNull ImageView detailIcon,
      @NonNull ImageView emptyPhoto, @NonNull RelativeLayout layoutItem, @NonNull ImageView photo,
      @NonNull TextView textDate, @NonNull TextView textDate2, @NonNull TextView textDescription,
      @NonNull TextView textTitle, @NonNull TextView textType) {
    this.rootView = rootView;
    this.detailIcon = detailIcon;
    this.emptyPhoto = emptyPhoto;
    this.layoutItem = layoutItem;
    this.photo = photo;
    this.textDate = textDate;
    this.textDate2 = textDate2;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.textType = textType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are ignored during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so that LayoutParams match its type, but defers adding the view
    // to the flag below.
    View root = inflater.inflate(R.layout.list_item_alert, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws while the root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts an already inflated root, for example one recycled by a list adapter, and only looks
   * views up.
   */
  @NonNull
  public static ListItemAlertBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out
    // with its ID so it can be reported.
    int id;
    missingId: {
      // Lookups follow field order; if detailIcon and textType were both absent, the message would
      // name detailIcon, the first one checked.
      id = R.id.detailIcon;
      // The generic result is inferred as ImageView, so a view that has this ID but a different
      // type throws ClassCastException here instead of counting as missing.
      ImageView detailIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailIcon == null) {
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

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDate2;
      TextView textDate2 = ViewBindings.findChildViewById(rootView, id);
      if (textDate2 == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // All nine children were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ListItemAlertBinding((LinearLayout) rootView, detailIcon, emptyPhoto, layoutItem,
          photo, textDate, textDate2, textDescription, textTitle, textType);
    }
    // Reached only through a break, so id is the first ID not found, and getResourceName gives its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
