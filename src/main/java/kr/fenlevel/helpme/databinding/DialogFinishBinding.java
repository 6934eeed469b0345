/*
 * Binds dialog_finish, whose root is a CardView, with two Buttons and an ImageView inside. inflate
 * builds the tree, and bind finds each child by ID before storing all four references in final
 * fields. getRoot hands back the CardView.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogFinishBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnTextCancel;

  @NonNull
  public final Button btnTextClose;

  @NonNull
  public final ImageView imageAd;

  private DialogFinishBinding(@NonNull CardView rootView, @NonNull Button btnTextCancel,
      @NonNull Button btnTextClose, @NonNull ImageView imageAd) {
    this.rootView = rootView;
    this.btnTextCancel = btnTextCancel;
    this.btnTextClose = btnTextClose;
    this.imageAd = imageAd;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the CardView is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_finish, parent, false);
    if (attachToParent) {
      // Reached only when attaching was requested, and parent must then be non-null. The inflater
      // was told not to attach, so root stays the CardView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFinishBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run btnTextCancel, btnTextClose, then imageAd; any null result skips the
    // constructor.
    missingId: {
      id = R.id.btnTextCancel;
      Button btnTextCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnTextCancel == null) {
        break missingId;
      }

      id = R.id.btnTextClose;
      Button btnTextClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTextClose == null) {
        break missingId;
      }

      id = R.id.imageAd;
      ImageView imageAd = ViewBindings.findChildViewById(rootView, id);
      if (imageAd == null) {
        break missingId;
      }

      // bind expects the CardView itself, so passing any other view type fails this cast with
      // ClassCastException.
      return new DialogFinishBinding((CardView) rootView, btnTextCancel, btnTextClose, imageAd);
    }
    // If imageAd is absent from the layout, the message ends in :id/imageAd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
