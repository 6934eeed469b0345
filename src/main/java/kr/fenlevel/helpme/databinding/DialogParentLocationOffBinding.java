/*
 * Gives typed access to the dialog_parent_location_off layout, a RelativeLayout root holding two
 * close controls and three text views. Either inflate overload passes its new root to bind. bind
 * looks up the five children in order and constructs the binding only when none is missing.
 * Otherwise it throws a NullPointerException naming the first missing id.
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

public final class DialogParentLocationOffBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout; held privately so it cannot be replaced.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final TextView message01;

  @NonNull
  public final TextView message02;

  @NonNull
  public final TextView message03;

  private DialogParentLocationOffBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClose, @NonNull ImageView btnCloseMini, @NonNull TextView message01,
      @NonNull TextView message02, @NonNull TextView message03) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseMini = btnCloseMini;
    this.message01 = message01;
    this.message02 = message02;
    this.message03 = message03;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParentLocationOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParentLocationOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the layout root as the value given to bind. Attaching, when
    // requested, is done by addView and depends on parent not being null.
    View root = inflater.inflate(R.layout.dialog_parent_location_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogParentLocationOffBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // A null from any lookup exits at once, with id holding that view's id. Example: if message02
    // is missing, btnClose, btnCloseMini and message01 were found, and message03 is never
    // searched.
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

      id = R.id.message01;
      TextView message01 = ViewBindings.findChildViewById(rootView, id);
      if (message01 == null) {
        break missingId;
      }

      id = R.id.message02;
      TextView message02 = ViewBindings.findChildViewById(rootView, id);
      if (message02 == null) {
        break missingId;
      }

      id = R.id.message03;
      TextView message03 = ViewBindings.findChildViewById(rootView, id);
      if (message03 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new DialogParentLocationOffBinding((RelativeLayout) rootView, btnClose, btnCloseMini,
          message01, message02, message03);
    }
    // Uses the package:id/entry resource name so the error identifies which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
