/*
 * Binds the main_btn_parent_hide layout to ten typed references. These are the ConstraintLayout
 * root, stored twice, plus arrowChild and btnChild as RelativeLayouts, btnFamily as an
 * ImageButton, two LinearLayouts, leftChild and rightChild as ImageViews and listChilds as a
 * RecyclerView. inflate creates the view tree and passes its root to bind. bind searches the root
 * for eight ids in a fixed order, casts the root for constraintButtonParentLayout and constructs
 * the instance only when none is missing. A failed lookup ends in a NullPointerException naming
 * that id, so callers never receive a partly bound object.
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

public final class MainBtnParentHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout arrowChild;

  @NonNull
  public final RelativeLayout btnChild;

  @NonNull
  public final ImageButton btnFamily;

  /**
   * Same object as rootView; bind takes it by casting the root, not by looking up an id.
   */
  @NonNull
  public final ConstraintLayout constraintButtonParentLayout;

  @NonNull
  public final LinearLayout layoutChildMessage;

  @NonNull
  public final LinearLayout layoutChildren;

  /**
   * Declared as ImageView, so the view with this id must be an ImageView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView leftChild;

  @NonNull
  public final RecyclerView listChilds;

  @NonNull
  public final ImageView rightChild;

  private MainBtnParentHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout arrowChild, @NonNull RelativeLayout btnChild,
      @NonNull ImageButton btnFamily, @NonNull ConstraintLayout constraintButtonParentLayout,
      @NonNull LinearLayout layoutChildMessage, @NonNull LinearLayout layoutChildren,
      @NonNull ImageView leftChild, @NonNull RecyclerView listChilds,
      @NonNull ImageView rightChild) {
    this.rootView = rootView;
    this.arrowChild = arrowChild;
    this.btnChild = btnChild;
    this.btnFamily = btnFamily;
    this.constraintButtonParentLayout = constraintButtonParentLayout;
    this.layoutChildMessage = layoutChildMessage;
    this.layoutChildren = layoutChildren;
    this.leftChild = leftChild;
    this.listChilds = listChilds;
    this.rightChild = rightChild;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBtnParentHideBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned binding is detached; a caller that wants it on screen adds getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnParentHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of the parent, which bind
    // requires for its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.main_btn_parent_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnParentHideBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // arrowChild is checked first, so a layout lacking it is reported by that id even if later
      // views are missing too.
      id = R.id.arrowChild;
      RelativeLayout arrowChild = ViewBindings.findChildViewById(rootView, id);
      if (arrowChild == null) {
        break missingId;
      }

      id = R.id.btnChild;
      RelativeLayout btnChild = ViewBindings.findChildViewById(rootView, id);
      if (btnChild == null) {
        break missingId;
      }

      id = R.id.btnFamily;
      ImageButton btnFamily = ViewBindings.findChildViewById(rootView, id);
      if (btnFamily == null) {
        break missingId;
      }

      // A wrong root type only surfaces here, after arrowChild, btnChild and btnFamily were found.
      ConstraintLayout constraintButtonParentLayout = (ConstraintLayout) rootView;

      id = R.id.layoutChildMessage;
      LinearLayout layoutChildMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildMessage == null) {
        break missingId;
      }

      id = R.id.layoutChildren;
      LinearLayout layoutChildren = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildren == null) {
        break missingId;
      }

      id = R.id.leftChild;
      ImageView leftChild = ViewBindings.findChildViewById(rootView, id);
      if (leftChild == null) {
        break missingId;
      }

      id = R.id.listChilds;
      RecyclerView listChilds = ViewBindings.findChildViewById(rootView, id);
      if (listChilds == null) {
        break missingId;
      }

      id = R.id.rightChild;
      ImageView rightChild = ViewBindings.findChildViewById(rootView, id);
      if (rightChild == null) {
        break missingId;
      }

      // Constructor arguments follow the field order; rootView and constraintButtonParentLayout
      // both receive the same cast root.
      return new MainBtnParentHideBinding((ConstraintLayout) rootView, arrowChild, btnChild,
          btnFamily, constraintButtonParentLayout, layoutChildMessage, layoutChildren, leftChild,
          listChilds, rightChild);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
