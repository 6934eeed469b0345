/*
 * Binds the dialog_phone_play_sound layout, a RelativeLayout root holding two buttons, btnPhone
 * and btnSound. inflate creates the tree and passes its root to bind. bind returns a binding only
 * when both buttons are found. Otherwise it throws a NullPointerException naming the first absent
 * one.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogPhonePlaySoundBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPhone;

  @NonNull
  public final Button btnSound;

  private DialogPhonePlaySoundBinding(@NonNull RelativeLayout rootView, @NonNull Button btnPhone,
      @NonNull Button btnSound) {
    this.rootView = rootView;
    this.btnPhone = btnPhone;
    this.btnSound = btnSound;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhonePlaySoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhonePlaySoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the layout root as the returned view; attaching it later with addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_phone_play_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhonePlaySoundBinding bind(@NonNull View rootView) {
    // id keeps the first missing view for the error message.
    int id;
    // btnPhone is checked first. If it is absent, the message names btnPhone even when btnSound is
    // missing too, because the second lookup never runs.
    missingId: {
      id = R.id.btnPhone;
      Button btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.btnSound;
      Button btnSound = ViewBindings.findChildViewById(rootView, id);
      if (btnSound == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DialogPhonePlaySoundBinding((RelativeLayout) rootView, btnPhone, btnSound);
    }
    // Resolves the id to its package:id/entry name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
