/*
 * Holds a typed reference to the single VerificationCodeEditText in the dialog_preference_password
 * layout. The inflate overloads build the layout and call bind. bind looks up editPassword by ID
 * and either wraps it with the FrameLayout root or throws naming the missing ID.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jkb.vcedittext.VerificationCodeEditText;

import kr.fenlevel.helpme.R;

public final class DialogPreferencePasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerificationCodeEditText editPassword;

  private DialogPreferencePasswordBinding(@NonNull FrameLayout rootView,
      @NonNull VerificationCodeEditText editPassword) {
    this.rootView = rootView;
    this.editPassword = editPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreferencePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreferencePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater; passing true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_preference_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreferencePasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.editPassword;
      VerificationCodeEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogPreferencePasswordBinding((FrameLayout) rootView, editPassword);
    }
    // Reached only when editPassword was not found, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
