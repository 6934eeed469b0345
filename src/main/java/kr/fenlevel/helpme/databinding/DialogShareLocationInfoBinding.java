/*
 * Holds typed references to the dialog_share_location_info layout: two Buttons, a close ImageView
 * and three TextViews. Both inflate overloads end in bind, which looks up the six views by ID in
 * order. It returns an instance only when all are found; otherwise it throws a
 * NullPointerException naming the first missing ID. bind can also be used directly on a tree
 * inflated elsewhere, provided its root is a RelativeLayout.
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

public final class DialogShareLocationInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final TextView message01;

  @NonNull
  public final TextView textRemain;

  @NonNull
  public final TextView textShareLink;

  /**
   * Reached only through bind, so every argument has already passed a null check.
   */
  private DialogShareLocationInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageView btnCloseMini, @NonNull Button btnCopy,
      @NonNull TextView message01, @NonNull TextView textRemain, @NonNull TextView textShareLink) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCloseMini = btnCloseMini;
    this.btnCopy = btnCopy;
    this.message01 = message01;
    this.textRemain = textRemain;
    this.textShareLink = textShareLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareLocationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareLocationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent's layout params but not attached. addView does the
    // attaching, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share_location_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareLocationInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.message01;
      TextView message01 = ViewBindings.findChildViewById(rootView, id);
      if (message01 == null) {
        break missingId;
      }

      id = R.id.textRemain;
      TextView textRemain = ViewBindings.findChildViewById(rootView, id);
      if (textRemain == null) {
        break missingId;
      }

      id = R.id.textShareLink;
      TextView textShareLink = ViewBindings.findChildViewById(rootView, id);
      if (textShareLink == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
      return new DialogShareLocationInfoBinding((RelativeLayout) rootView, btnCancel, btnCloseMini,
          btnCopy, message01, textRemain, textShareLink);
    }
    // Example: if btnCancel, btnCloseMini and btnCopy exist but message01 does not, id holds
    // R.id.message01 here; textRemain and textShareLink are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
