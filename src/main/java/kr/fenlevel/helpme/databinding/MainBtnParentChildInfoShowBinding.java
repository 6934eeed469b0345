/*
 * Maps the main_btn_parent_child_info_show layout onto final fields: the ConstraintLayout root,
 * btnChild as a RelativeLayout and btnFamily as an ImageButton. It also holds layoutChildMessage
 * and layoutChildren as LinearLayouts and listChilds as a RecyclerView. A caller gets an instance
 * either from inflate, which builds the view tree and forwards it, or from bind on an existing
 * root. bind checks five ids in sequence and throws NullPointerException at the first one not
 * found; otherwise it hands the views to the private constructor.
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

public final class MainBtnParentChildInfoShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout btnChild;

  @NonNull
  public final ImageButton btnFamily;

  /**
   * Holds the root, the same reference stored in rootView and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintButtonParentLayout;

  @NonNull
  public final LinearLayout layoutChildMessage;

  @NonNull
  public final LinearLayout layoutChildren;

  @NonNull
  public final RecyclerView listChilds;

  private MainBtnParentChildInfoShowBinding(@NonNull ConstraintLayout rootView,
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
  public static MainBtnParentChildInfoShowBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnParentChildInfoShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than the parent, which bind
    // needs for its cast; attaching is then done by addView.
    View root = inflater.inflate(R.layout.main_btn_parent_child_info_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnParentChildInfoShowBinding bind(@NonNull View rootView) {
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

      // Needs no lookup because the root is this view; the cast throws ClassCastException for a
      // root of another type.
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

      id = R.id.listChilds;
      RecyclerView listChilds = ViewBindings.findChildViewById(rootView, id);
      if (listChilds == null) {
        break missingId;
      }

      return new MainBtnParentChildInfoShowBinding((ConstraintLayout) rootView, btnChild, btnFamily,
          constraintButtonParentLayout, layoutChildMessage, layoutChildren, listChilds);
    }
    // id still holds the lookup that broke out. For example, with layoutChildren absent the
    // message names layoutChildren, and listChilds is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
