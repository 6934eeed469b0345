/*
 * Wraps the views of the main_btn_cancel_help_hide layout in one object with typed final fields: a
 * cancel Button, a PinView from the com.chaos.view library, two LinearLayouts and a TextView.
 * inflate builds the layout and passes its root to bind. bind checks five child ids in order and
 * throws a NullPointerException naming the first one not found, so the private constructor
 * receives only resolved views.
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

public final class MainBtnCancelHelpHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelHelp;

  /**
   * Not a child: bind assigns the root view itself, so this field and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout constraintCancelHelpLayout;

  /**
   * Typed as PinView, so a view with this id but of another class fails in bind with
   * ClassCastException.
   */
  @NonNull
  public final PinView editPassword;

  @NonNull
  public final LinearLayout layoutEditPassword;

  @NonNull
  public final LinearLayout layoutHelpPassword;

  @NonNull
  public final TextView textView2;

  private MainBtnCancelHelpHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelHelp, @NonNull ConstraintLayout constraintCancelHelpLayout,
      @NonNull PinView editPassword, @NonNull LinearLayout layoutEditPassword,
      @NonNull LinearLayout layoutHelpPassword, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.cancelHelp = cancelHelp;
    this.constraintCancelHelpLayout = constraintCancelHelpLayout;
    this.editPassword = editPassword;
    this.layoutEditPassword = layoutEditPassword;
    this.layoutHelpPassword = layoutHelpPassword;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching; the caller places getRoot() into a view tree.
   */
  @NonNull
  public static MainBtnCancelHelpHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, parent must be non-null
    // for addView below.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpHideBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was absent.
    int id;
    missingId: {
      id = R.id.cancelHelp;
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      // The root is cast right after the first lookup, so a root that is not a ConstraintLayout
      // fails here with ClassCastException once cancelHelp is found.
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

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new MainBtnCancelHelpHideBinding((ConstraintLayout) rootView, cancelHelp,
          constraintCancelHelpLayout, editPassword, layoutEditPassword, layoutHelpPassword,
          textView2);
    }
    // For example, if editPassword is absent, id is R.id.editPassword and the last three lookups
    // never run. The message then ends with id/editPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
