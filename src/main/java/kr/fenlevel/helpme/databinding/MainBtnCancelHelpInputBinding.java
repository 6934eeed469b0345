/*
 * Binds the main_btn_cancel_help_input layout to typed fields: a button, a PIN entry view, two
 * linear layouts and the root. Inflation always ends in bind. bind fetches those children by id in
 * field order and stops at the first one not found with a NullPointerException that names it.
 * Otherwise it builds the binding.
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

public final class MainBtnCancelHelpInputBinding implements ViewBinding {
  /**
   * getRoot returns this field. The same instance also backs constraintCancelHelpLayout.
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
   * The constructor is private, so instances come only from bind, where each child was
   * null-checked first.
   */
  private MainBtnCancelHelpInputBinding(@NonNull ConstraintLayout rootView,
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
   * This form uses no parent and no attachment, which leaves adding getRoot() to a container to
   * the caller.
   */
  @NonNull
  public static MainBtnCancelHelpInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than the parent. The
    // addView below then attaches it, and it throws if attachToParent is true while parent is
    // null.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpInputBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the absent view, for use by the error below.
    missingId: {
      id = R.id.cancelHelp;
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      // This is a cast of the root itself. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after cancelHelp was found.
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

      return new MainBtnCancelHelpInputBinding((ConstraintLayout) rootView, cancelHelp,
          constraintCancelHelpLayout, editPassword, layoutEditPassword, layoutHelpPassword);
    }
    // For example, with cancelHelp present and editPassword absent, the message carries the
    // editPassword resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
