/*
 * Binds the dialog_overlay_guide layout: a RelativeLayout root with three buttons and four text
 * views. inflate builds the tree and hands its root to bind. bind searches for the seven children
 * in declaration order and builds the binding through the private constructor only after every
 * search succeeds. When a child is absent, bind throws a NullPointerException naming the first id
 * that failed, and no binding is returned.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogOverlayGuideBinding implements ViewBinding {
  /**
   * getRoot returns this as a RelativeLayout; every public field refers to a view inside it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextView message01;

  @NonNull
  public final TextView message11;

  @NonNull
  public final TextView message12;

  @NonNull
  public final TextView message13;

  private DialogOverlayGuideBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull ImageView btnCloseMini, @NonNull Button btnNext, @NonNull TextView message01,
      @NonNull TextView message11, @NonNull TextView message12, @NonNull TextView message13) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.btnNext = btnNext;
    this.message01 = message01;
    this.message11 = message11;
    this.message12 = message12;
    this.message13 = message13;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the view is created on its own, and its layout parameters are
    // not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent.
    // When attachToParent is true, addView attaches it afterwards, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_overlay_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOverlayGuideBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // Seven lookups run in order: btnClose, btnCloseMini, btnNext, then message01, message11,
    // message12 and message13. Example: if message11 is missing, four lookups have passed, id
    // holds R.id.message11, and message12 and message13 are skipped.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnNext;
      // findChildViewById returns whatever type is assigned to it, so a view with this id that is
      // not a Button fails with ClassCastException rather than returning null.
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.message01;
      TextView message01 = ViewBindings.findChildViewById(rootView, id);
      if (message01 == null) {
        break missingId;
      }

      id = R.id.message11;
      TextView message11 = ViewBindings.findChildViewById(rootView, id);
      if (message11 == null) {
        break missingId;
      }

      id = R.id.message12;
      TextView message12 = ViewBindings.findChildViewById(rootView, id);
      if (message12 == null) {
        break missingId;
      }

      id = R.id.message13;
      TextView message13 = ViewBindings.findChildViewById(rootView, id);
      if (message13 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogOverlayGuideBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          btnNext, message01, message11, message12, message13);
    }
    // Maps the failing id to its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
