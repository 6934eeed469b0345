/*
 * Holds typed references to the views of the dialog_play_sound_guide layout. Both inflate
 * overloads build the view tree and pass it to bind. bind finds btnCallPhone, btnClose and
 * btnPlaySound by ID and creates the instance only when all three exist; otherwise it throws,
 * naming the first missing ID.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogPlaySoundGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCallPhone;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnPlaySound;

  /**
   * Private, so instances come only from bind, which has already checked that every field is
   * non-null.
   */
  private DialogPlaySoundGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCallPhone, @NonNull ImageButton btnClose, @NonNull Button btnPlaySound) {
    this.rootView = rootView;
    this.btnCallPhone = btnCallPhone;
    this.btnClose = btnClose;
    this.btnPlaySound = btnPlaySound;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaySoundGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaySoundGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params and never attaches the root; addView
    // below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_play_sound_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaySoundGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCallPhone;
      Button btnCallPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPhone == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPlaySound;
      Button btnPlaySound = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySound == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new DialogPlaySoundGuideBinding((RelativeLayout) rootView, btnCallPhone, btnClose,
          btnPlaySound);
    }
    // Example: with btnCallPhone found and btnClose missing, id is R.id.btnClose here and only
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
