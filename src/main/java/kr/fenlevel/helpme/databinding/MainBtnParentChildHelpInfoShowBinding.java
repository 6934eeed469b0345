/*
 * Provides typed references into the main_btn_parent_child_help_info_show layout: its
 * ConstraintLayout root, a RelativeLayout and an ImageButton for child and family, two
 * LinearLayouts and a RecyclerView. inflate loads the layout, optionally attaches it, and
 * delegates to bind. bind searches the root for five ids in a fixed order and casts the root
 * itself for the remaining field. The private constructor is called from bind alone, after every
 * lookup has returned a view, so the public fields are never null.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MainBtnParentChildHelpInfoShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a RelativeLayout, so the view with this id must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout btnChild;

  @NonNull
  public final ImageButton btnFamily;

  /**
   * Same object as rootView, assigned by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintButtonParentLayout;

  @NonNull
  public final LinearLayout layoutChildMessage;

  @NonNull
  public final LinearLayout layoutChildren;

  @NonNull
  public final RecyclerView listChilds;

  private MainBtnParentChildHelpInfoShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout btnChild, @NonNull ImageButton btnFamily,
      @NonNull ConstraintLayout constraintButtonParentLayout,
      @NonNull LinearLayout layoutChildMessage, @NonNull LinearLayout layoutChildren,
      @NonNull RecyclerView listChilds) {
    this.rootView = rootView;
    this.btnChild = btnChild;
    this.btnFamily = btnFamily;
    this.constraintButtonParentLayout = constraintButtonParentLayout;
    this.layoutChildMessage = layoutChildMessage;
    this.layoutChildren = layoutChildren;
    this.listChilds = listChilds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBtnParentChildHelpInfoShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnParentChildHelpInfoShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added by addView
    // below rather than by the inflater.
    View root = inflater.inflate(R.layout.main_btn_parent_child_help_info_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnParentChildHelpInfoShowBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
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

      // Placed between lookups: a missing btnChild or btnFamily is reported before a
      // non-ConstraintLayout root would throw ClassCastException here.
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

      // listChilds is searched last, so it is named in the message only when the four earlier
      // lookups all succeeded.
      id = R.id.listChilds;
      RecyclerView listChilds = ViewBindings.findChildViewById(rootView, id);
      if (listChilds == null) {
        break missingId;
      }

      return new MainBtnParentChildHelpInfoShowBinding((ConstraintLayout) rootView, btnChild,
          btnFamily, constraintButtonParentLayout, layoutChildMessage, layoutChildren, listChilds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
