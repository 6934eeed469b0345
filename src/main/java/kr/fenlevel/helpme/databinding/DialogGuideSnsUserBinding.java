/*
 * Wraps the view tree of the dialog_guide_sns_user layout so callers reach its six child views
 * through typed final fields instead of repeated lookups. Both inflate overloads end in bind,
 * which finds every child before calling the private constructor. An instance therefore exists
 * only when all six views were found. If one is absent, bind throws a NullPointerException that
 * names that view's resource.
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

public final class DialogGuideSnsUserBinding implements ViewBinding {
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

  private DialogGuideSnsUserBinding(@NonNull RelativeLayout rootView,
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
  public static DialogGuideSnsUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideSnsUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is always the layout's own root and not
    // the parent, which bind needs. The parent only supplies layout parameters, and attaching is
    // done by addView afterwards. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_guide_sns_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideSnsUserBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // Each step sets id before searching and breaks out on the first null, so no later view is
    // searched. Example: if btnCloseMini and btnOk are found but btnWithDraw is not, id still
    // holds R.id.btnWithDraw when the block exits.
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

      // The cast expects the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new DialogGuideSnsUserBinding((RelativeLayout) rootView, btnCloseMini, btnOk,
          btnWithDraw, textMessage, textMessage2, textPhone);
    }
    // Turns the integer id into its resource name, in the form package:id/entry, so the message
    // names the view and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
