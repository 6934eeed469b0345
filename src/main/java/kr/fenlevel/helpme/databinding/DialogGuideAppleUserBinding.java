/*
 * Gives final, typed references to the RelativeLayout root of dialog_guide_apple_user and its six
 * children: an ImageView, two Buttons and three TextViews. The inflate overloads inflate that
 * layout and pass the root to bind. bind resolves the six IDs one after another and calls the
 * private constructor only after all are found; otherwise it throws. The binding does not set text
 * or click handlers itself.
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

public final class DialogGuideAppleUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnWithDraw;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textPhone;

  private DialogGuideAppleUserBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMini, @NonNull Button btnOk, @NonNull Button btnWithDraw,
      @NonNull TextView textMessage, @NonNull TextView textMessage2, @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.btnCloseMini = btnCloseMini;
    this.btnOk = btnOk;
    this.btnWithDraw = btnWithDraw;
    this.textMessage = textMessage;
    this.textMessage2 = textMessage2;
    this.textPhone = textPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideAppleUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent to resolve its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideAppleUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout params here. Passing true to the inflater would
    // return parent instead of the new root, which bind could not use.
    View root = inflater.inflate(R.layout.dialog_guide_apple_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideAppleUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Six lookups run in a fixed order; each failed null check skips the lookups that follow and
    // the constructor.
    missingId: {
      id = R.id.btnCloseMini;
      ImageView btnCloseMini = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMini == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnWithDraw;
      Button btnWithDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithDraw == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // textMessage2 is a separate ID from textMessage, and both must be present.
      id = R.id.textMessage2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      id = R.id.textPhone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new DialogGuideAppleUserBinding((RelativeLayout) rootView, btnCloseMini, btnOk,
          btnWithDraw, textMessage, textMessage2, textPhone);
    }
    // For example, if every view is found except textPhone, id is R.id.textPhone and the exception
    // ends in :id/textPhone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
