/*
 * Connects the main_btn_cancel_help_show_v2 layout to typed view fields. Inflating always ends in
 * bind. bind looks up the button, the PIN view and both password layouts under the root by id, in
 * field order. The first lookup that returns null aborts with an exception naming that id. After a
 * successful bind the fields never change.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import kr.fenlevel.helpme.R;

public final class MainBtnCancelHelpShowV2Binding implements ViewBinding {
  /**
   * This root object is shared with constraintCancelHelpLayout, since both come from the same cast
   * in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelHelp;

  @NonNull
  public final ConstraintLayout constraintCancelHelpLayout;

  @NonNull
  public final PinView editPassword;

  @NonNull
  public final LinearLayout layoutEditPassword;

  @NonNull
  public final LinearLayout layoutHelpPassword;

  /**
   * The constructor is only called by bind, and only once every lookup succeeded.
   */
  private MainBtnCancelHelpShowV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelHelp, @NonNull ConstraintLayout constraintCancelHelpLayout,
      @NonNull PinView editPassword, @NonNull LinearLayout layoutEditPassword,
      @NonNull LinearLayout layoutHelpPassword) {
    this.rootView = rootView;
    this.cancelHelp = cancelHelp;
    this.constraintCancelHelpLayout = constraintCancelHelpLayout;
    this.editPassword = editPassword;
    this.layoutEditPassword = layoutEditPassword;
    this.layoutHelpPassword = layoutHelpPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root receives no LayoutParams until the caller adds it to a container.
   */
  @NonNull
  public static MainBtnCancelHelpShowV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpShowV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is kept from attaching, so it returns the layout root rather than the parent.
    // The addView call attaches the view afterwards and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_show_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpShowV2Binding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still set to the view that was not found.
    missingId: {
      id = R.id.cancelHelp;
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      // The root is cast directly. If the root is a different type, the result is a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout constraintCancelHelpLayout = (ConstraintLayout) rootView;

      id = R.id.editPassword;
      PinView editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.layoutEditPassword;
      LinearLayout layoutEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditPassword == null) {
        break missingId;
      }

      id = R.id.layoutHelpPassword;
      LinearLayout layoutHelpPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpPassword == null) {
        break missingId;
      }

      return new MainBtnCancelHelpShowV2Binding((ConstraintLayout) rootView, cancelHelp,
          constraintCancelHelpLayout, editPassword, layoutEditPassword, layoutHelpPassword);
    }
    // For example, if editPassword is the first absent view, id is R.id.editPassword and its
    // package:type/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
