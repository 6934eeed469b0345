/*
 * Gives typed access to the views of the main_btn_cancel_help_hide_v2 layout. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child by id
 * and throws on the first one that is absent. Otherwise it hands every view to the private
 * constructor. The object only holds these references and changes nothing in the views.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import kr.fenlevel.helpme.R;

public final class MainBtnCancelHelpHideV2Binding implements ViewBinding {
  /**
   * This is the same object as constraintCancelHelpLayout, because bind casts the root for both
   * fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelHelp;

  @NonNull
  public final TextView cancelHelpTitle;

  @NonNull
  public final ConstraintLayout constraintCancelHelpLayout;

  @NonNull
  public final PinView editPassword;

  @NonNull
  public final LinearLayout layoutEditPassword;

  @NonNull
  public final LinearLayout layoutHelpPassword;

  @NonNull
  public final TextView passwordGuide;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each looked-up field is
   * non-null.
   */
  private MainBtnCancelHelpHideV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelHelp, @NonNull TextView cancelHelpTitle,
      @NonNull ConstraintLayout constraintCancelHelpLayout, @NonNull PinView editPassword,
      @NonNull LinearLayout layoutEditPassword, @NonNull LinearLayout layoutHelpPassword,
      @NonNull TextView passwordGuide) {
    this.rootView = rootView;
    this.cancelHelp = cancelHelp;
    this.cancelHelpTitle = cancelHelpTitle;
    this.constraintCancelHelpLayout = constraintCancelHelpLayout;
    this.editPassword = editPassword;
    this.layoutEditPassword = layoutEditPassword;
    this.layoutHelpPassword = layoutHelpPassword;
    this.passwordGuide = passwordGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_ attributes get no LayoutParams until the caller adds
   * the view to a container.
   */
  @NonNull
  public static MainBtnCancelHelpHideV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpHideV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. The parent, when given, only supplies LayoutParams,
    // and addView attaches the view afterwards. Because of this, passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_hide_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpHideV2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a failed lookup breaks out of this block with id still holding
    // the missing view's id.
    missingId: {
      id = R.id.cancelHelp;
      // findChildViewById searches the root's descendants, not the root itself.
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      id = R.id.cancelHelpTitle;
      TextView cancelHelpTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelpTitle == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root of another type throws
      // ClassCastException here instead of the missing-view error.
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

      id = R.id.passwordGuide;
      TextView passwordGuide = ViewBindings.findChildViewById(rootView, id);
      if (passwordGuide == null) {
        break missingId;
      }

      return new MainBtnCancelHelpHideV2Binding((ConstraintLayout) rootView, cancelHelp,
          cancelHelpTitle, constraintCancelHelpLayout, editPassword, layoutEditPassword,
          layoutHelpPassword, passwordGuide);
    }
    // getResourceName gives the package:type/entry form. For example, if cancelHelp and
    // cancelHelpTitle are found but editPassword is absent, id is R.id.editPassword and the
    // message ends in id/editPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
