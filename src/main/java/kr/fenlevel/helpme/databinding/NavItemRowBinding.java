/*
 * Binds the nav_item_row layout, whose ConstraintLayout root carries an icon, a "new" marker, a
 * title and subtitle pair with its container, and a sub-icon. bind checks six child ids in field
 * order and throws on the first one missing. It takes navItemBox straight from the root rather
 * than by lookup.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class NavItemRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icNew;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ConstraintLayout navItemBox;

  @NonNull
  public final ImageView subIcon;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private; instances come only from bind, so every field is non-null.
   */
  private NavItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icNew,
      @NonNull ImageView icon, @NonNull LinearLayout layoutTitle,
      @NonNull ConstraintLayout navItemBox, @NonNull ImageView subIcon, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icNew = icNew;
    this.icon = icon;
    this.layoutTitle = layoutTitle;
    this.navItemBox = navItemBox;
    this.subIcon = subIcon;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the view is inflated unattached and added by hand. attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavItemRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out with id still set to that lookup's id, and the exception
    // after the block reports it.
    missingId: {
      // The underscored resource id ic_new maps to the field icNew.
      id = R.id.ic_new;
      ImageView icNew = ViewBindings.findChildViewById(rootView, id);
      if (icNew == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // navItemBox is the root itself, not a child. findChildViewById searches below rootView, so
      // the root is taken by cast, can never be reported missing, and is the same object getRoot()
      // returns.
      ConstraintLayout navItemBox = (ConstraintLayout) rootView;

      id = R.id.subIcon;
      ImageView subIcon = ViewBindings.findChildViewById(rootView, id);
      if (subIcon == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NavItemRowBinding((ConstraintLayout) rootView, icNew, icon, layoutTitle, navItemBox,
          subIcon, subTitle, title);
    }
    // Reached only through a break. If only title is absent, the message ends with the title id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
