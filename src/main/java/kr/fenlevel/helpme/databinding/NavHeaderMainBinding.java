/*
 * Wraps the inflated nav_header_main layout: it holds its LinearLayout root and fifteen child
 * views as public final fields, so callers read views directly instead of calling findViewById.
 * Both inflate methods go through bind, which is the only place an instance is made. bind looks up
 * every child by id in a fixed order and builds the object only when all are present. Otherwise it
 * throws a NullPointerException that names the first id it could not find. Attaching to a parent,
 * when asked, happens before bind runs.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class NavHeaderMainBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot; only the children are exposed as fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBilling;

  @NonNull
  public final LinearLayout btnEditUser;

  @NonNull
  public final ImageView btnLeftClose;

  @NonNull
  public final ImageButton btnPhoto;

  @NonNull
  public final TextView btnProduct;

  @NonNull
  public final ImageButton btnRemovePhoto;

  @NonNull
  public final LinearLayout headerMainBox;

  @NonNull
  public final ImageView icReferral;

  @NonNull
  public final ConstraintLayout profileContainer;

  @NonNull
  public final Space profileContainerSpace;

  @NonNull
  public final TextView textExpiryDate;

  @NonNull
  public final TextView textMobile;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textNameEnd;

  @NonNull
  public final TextView textPoint;

  /**
   * Private, so every instance comes from bind, after each reference has been checked for null.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBilling,
      @NonNull LinearLayout btnEditUser, @NonNull ImageView btnLeftClose,
      @NonNull ImageButton btnPhoto, @NonNull TextView btnProduct,
      @NonNull ImageButton btnRemovePhoto, @NonNull LinearLayout headerMainBox,
      @NonNull ImageView icReferral, @NonNull ConstraintLayout profileContainer,
      @NonNull Space profileContainerSpace, @NonNull TextView textExpiryDate,
      @NonNull TextView textMobile, @NonNull TextView textName, @NonNull TextView textNameEnd,
      @NonNull TextView textPoint) {
    this.rootView = rootView;
    this.btnBilling = btnBilling;
    this.btnEditUser = btnEditUser;
    this.btnLeftClose = btnLeftClose;
    this.btnPhoto = btnPhoto;
    this.btnProduct = btnProduct;
    this.btnRemovePhoto = btnRemovePhoto;
    this.headerMainBox = headerMainBox;
    this.icReferral = icReferral;
    this.profileContainer = profileContainer;
    this.profileContainerSpace = profileContainerSpace;
    this.textExpiryDate = textExpiryDate;
    this.textMobile = textMobile;
    this.textName = textName;
    this.textNameEnd = textNameEnd;
    this.textPoint = textPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root and not the parent. Here
    // parent only supplies layout parameters, and attaching is done by hand below. That step needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing it throws with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, and the first null result breaks out of this
    // block. The id then still names the view that was missing. The constructor is reached only
    // when all fifteen lookups succeed.
    missingId: {
      id = R.id.btnBilling;
      // The result is cast to the local's declared type, so a view with this id but a different
      // class fails with ClassCastException rather than the missing-view error.
      TextView btnBilling = ViewBindings.findChildViewById(rootView, id);
      if (btnBilling == null) {
        break missingId;
      }

      id = R.id.btnEditUser;
      LinearLayout btnEditUser = ViewBindings.findChildViewById(rootView, id);
      if (btnEditUser == null) {
        break missingId;
      }

      id = R.id.btnLeftClose;
      ImageView btnLeftClose = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftClose == null) {
        break missingId;
      }

      id = R.id.btnPhoto;
      ImageButton btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnProduct;
      TextView btnProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnProduct == null) {
        break missingId;
      }

      id = R.id.btnRemovePhoto;
      ImageButton btnRemovePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePhoto == null) {
        break missingId;
      }

      id = R.id.headerMainBox;
      LinearLayout headerMainBox = ViewBindings.findChildViewById(rootView, id);
      if (headerMainBox == null) {
        break missingId;
      }

      id = R.id.icReferral;
      ImageView icReferral = ViewBindings.findChildViewById(rootView, id);
      if (icReferral == null) {
        break missingId;
      }

      id = R.id.profileContainer;
      ConstraintLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.profileContainerSpace;
      Space profileContainerSpace = ViewBindings.findChildViewById(rootView, id);
      if (profileContainerSpace == null) {
        break missingId;
      }

      id = R.id.textExpiryDate;
      TextView textExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (textExpiryDate == null) {
        break missingId;
      }

      id = R.id.textMobile;
      TextView textMobile = ViewBindings.findChildViewById(rootView, id);
      if (textMobile == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textNameEnd;
      TextView textNameEnd = ViewBindings.findChildViewById(rootView, id);
      if (textNameEnd == null) {
        break missingId;
      }

      id = R.id.textPoint;
      TextView textPoint = ViewBindings.findChildViewById(rootView, id);
      if (textPoint == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, btnBilling, btnEditUser, btnLeftClose,
          btnPhoto, btnProduct, btnRemovePhoto, headerMainBox, icReferral, profileContainer,
          profileContainerSpace, textExpiryDate, textMobile, textName, textNameEnd, textPoint);
    }
    // For example, if btnBilling and btnEditUser are found but btnLeftClose is not, id still holds
    // R.id.btnLeftClose here. getResourceName turns it into the package:id/btnLeftClose form,
    // which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
