/*
 * Inflates or wraps the main_btn_parent_show layout and holds typed references to its views, so
 * callers need no findViewById calls of their own. Both inflate overloads end in bind. bind looks
 * up each required child by id and either builds the binding or throws an exception naming the
 * first id it could not find. The root must be a ConstraintLayout, and that same object is exposed
 * through getRoot and as constraintButtonParentLayout.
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

/**
 * A view binding for kr.fenlevel.helpme.R.layout.main_btn_parent_show
 */
@SuppressWarnings("unused")
public final class MainBtnParentShowBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it holds the same object that bind stores in
   * constraintButtonParentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout arrowChild;

  @NonNull
  public final RelativeLayout btnChild;

  @NonNull
  public final ImageButton btnFamily;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it can never be reported
   * missing.
   */
  @NonNull
  public final ConstraintLayout constraintButtonParentLayout;

  @NonNull
  public final LinearLayout layoutChildMessage;

  @NonNull
  public final LinearLayout layoutChildren;

  @NonNull
  public final ImageView leftChild;

  @NonNull
  public final RecyclerView listChilds;

  @NonNull
  public final ImageView rightChild;

  /**
   * Private, so instances come only from bind, after every looked-up view has passed its null
   * check.
   */
  private MainBtnParentShowBinding(@NonNull ConstraintLayout rootView,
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
  public static MainBtnParentShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-built LayoutParams, so its layout_ attributes from
    // XML take effect only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnParentShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's LayoutParams be built from it, while false stops inflate from
    // attaching, so the root is added explicitly below.
    View root = inflater.inflate(R.layout.main_btn_parent_show, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnParentShowBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id holding the id that failed and
    // the code after the block reports it. Views are checked in this fixed order, so only the
    // first missing one is named.
    missingId: {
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

      // Cast rather than looked up; a root that is not a ConstraintLayout fails here with
      // ClassCastException, not with the missing-view error.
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

      return new MainBtnParentShowBinding((ConstraintLayout) rootView, arrowChild, btnChild,
          btnFamily, constraintButtonParentLayout, layoutChildMessage, layoutChildren, leftChild,
          listChilds, rightChild);
    }
    // getResourceName turns the numeric id into its full "package:type/entry" name, for example
    // one ending in "id/btnChild" when btnChild was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
