/*
 * Wraps the views of the main_btn_add_parent_hide layout, among them a RecyclerView, an
 * ImageButton and nested layouts, in one object with typed final fields. inflate builds the layout
 * and passes its root to bind, and bind can also take a root inflated elsewhere. bind checks ten
 * child ids in a fixed order and uses the root as an eleventh view. The first id not found ends
 * the search with a NullPointerException naming it. Only a fully resolved set reaches the private
 * constructor, and the fields are never reassigned.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MainBtnAddParentHideBinding implements ViewBinding {
  /**
   * Same object as constraintButtonAddParentLayout, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout arrowParent;

  @NonNull
  public final ImageView bottomParent;

  @NonNull
  public final LinearLayout boxMenu;

  @NonNull
  public final ImageButton btnAddFamily;

  @NonNull
  public final ImageView btnParentCall;

  @NonNull
  public final ImageView btnParentChat;

  @NonNull
  public final ImageView btnParentEmoji;

  @NonNull
  public final ConstraintLayout constraintButtonAddParentLayout;

  @NonNull
  public final LinearLayout layoutMenu;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView listParents;

  @NonNull
  public final ImageView topParent;

  /**
   * Private, so every instance comes from bind with all eleven views already resolved.
   */
  private MainBtnAddParentHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout arrowParent, @NonNull ImageView bottomParent,
      @NonNull LinearLayout boxMenu, @NonNull ImageButton btnAddFamily,
      @NonNull ImageView btnParentCall, @NonNull ImageView btnParentChat,
      @NonNull ImageView btnParentEmoji, @NonNull ConstraintLayout constraintButtonAddParentLayout,
      @NonNull LinearLayout layoutMenu, @NonNull RecyclerView listParents,
      @NonNull ImageView topParent) {
    this.rootView = rootView;
    this.arrowParent = arrowParent;
    this.bottomParent = bottomParent;
    this.boxMenu = boxMenu;
    this.btnAddFamily = btnAddFamily;
    this.btnParentCall = btnParentCall;
    this.btnParentChat = btnParentChat;
    this.btnParentEmoji = btnParentEmoji;
    this.constraintButtonAddParentLayout = constraintButtonAddParentLayout;
    this.layoutMenu = layoutMenu;
    this.listParents = listParents;
    this.topParent = topParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout params are not built from a ViewGroup and the view is
   * returned unattached.
   */
  @NonNull
  public static MainBtnAddParentHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnAddParentHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives parent-based layout params without attaching. The
    // addView below then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.main_btn_add_parent_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnAddParentHideBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the error path knows which id failed.
    int id;
    missingId: {
      id = R.id.arrowParent;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the id.
      RelativeLayout arrowParent = ViewBindings.findChildViewById(rootView, id);
      if (arrowParent == null) {
        break missingId;
      }

      id = R.id.bottomParent;
      ImageView bottomParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomParent == null) {
        break missingId;
      }

      id = R.id.boxMenu;
      LinearLayout boxMenu = ViewBindings.findChildViewById(rootView, id);
      if (boxMenu == null) {
        break missingId;
      }

      id = R.id.btnAddFamily;
      ImageButton btnAddFamily = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFamily == null) {
        break missingId;
      }

      id = R.id.btnParentCall;
      ImageView btnParentCall = ViewBindings.findChildViewById(rootView, id);
      if (btnParentCall == null) {
        break missingId;
      }

      id = R.id.btnParentChat;
      ImageView btnParentChat = ViewBindings.findChildViewById(rootView, id);
      if (btnParentChat == null) {
        break missingId;
      }

      id = R.id.btnParentEmoji;
      ImageView btnParentEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnParentEmoji == null) {
        break missingId;
      }

      // Taken from the root rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the first seven lookups succeed.
      ConstraintLayout constraintButtonAddParentLayout = (ConstraintLayout) rootView;

      id = R.id.layoutMenu;
      LinearLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.listParents;
      RecyclerView listParents = ViewBindings.findChildViewById(rootView, id);
      if (listParents == null) {
        break missingId;
      }

      id = R.id.topParent;
      ImageView topParent = ViewBindings.findChildViewById(rootView, id);
      if (topParent == null) {
        break missingId;
      }

      return new MainBtnAddParentHideBinding((ConstraintLayout) rootView, arrowParent, bottomParent,
          boxMenu, btnAddFamily, btnParentCall, btnParentChat, btnParentEmoji,
          constraintButtonAddParentLayout, layoutMenu, listParents, topParent);
    }
    // For example, if arrowParent and bottomParent exist but boxMenu does not, id is R.id.boxMenu
    // and the remaining seven lookups are skipped. The message then carries its package:id/boxMenu
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
