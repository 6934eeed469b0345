/*
 * Provides final references to the RelativeLayout root of dialog_guide_low_accuracy and six
 * descendants: two ImageViews, a Button and three TextViews. inflate builds the tree and delegates
 * to bind, which looks up each ID in order. It constructs the binding only when every lookup
 * succeeds, and any gap becomes a NullPointerException carrying the resource name. The class holds
 * no state beyond these references.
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

public final class DialogGuideLowAccuracyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseMini;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView iconLocation;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textMessage3;

  private DialogGuideLowAccuracyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCloseMini, @NonNull Button btnOk, @NonNull ImageView iconLocation,
      @NonNull TextView textMessage, @NonNull TextView textMessage2,
      @NonNull TextView textMessage3) {
    this.rootView = rootView;
    this.btnCloseMini = btnCloseMini;
    this.btnOk = btnOk;
    this.iconLocation = iconLocation;
    this.textMessage = textMessage;
    this.textMessage2 = textMessage2;
    this.textMessage3 = textMessage3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideLowAccuracyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller gets an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideLowAccuracyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so that root is always the inflated RelativeLayout. When
    // attachToParent is true, the view joins parent after inflation and before the lookups.
    View root = inflater.inflate(R.layout.dialog_guide_low_accuracy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideLowAccuracyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run btnCloseMini, btnOk, iconLocation, then textMessage, textMessage2 and
    // textMessage3; the first null one stops the chain.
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

      id = R.id.iconLocation;
      ImageView iconLocation = ViewBindings.findChildViewById(rootView, id);
      if (iconLocation == null) {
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

      // textMessage3 is the last check, so reaching the return means all six views exist.
      id = R.id.textMessage3;
      TextView textMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage3 == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast even though every child was found.
      return new DialogGuideLowAccuracyBinding((RelativeLayout) rootView, btnCloseMini, btnOk,
          iconLocation, textMessage, textMessage2, textMessage3);
    }
    // If both textMessage2 and textMessage3 are missing, only textMessage2 is reported, since its
    // lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
