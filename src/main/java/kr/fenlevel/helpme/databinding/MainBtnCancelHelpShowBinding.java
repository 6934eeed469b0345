/*
 * Exposes the views of the main_btn_cancel_help_show layout through typed fields. Either inflate
 * overload inflates the tree and calls bind. bind finds the cancel button, the PIN view and two
 * linear layouts by id in order, throws a NullPointerException naming the first one missing, and
 * otherwise constructs the binding.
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

public final class MainBtnCancelHelpShowBinding implements ViewBinding {
  /**
   * getRoot hands this field back. bind also stores the same object in constraintCancelHelpLayout.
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
   * The constructor is private. Its only caller is bind, which has already rejected any null
   * child.
   */
  private MainBtnCancelHelpShowBinding(@NonNull ConstraintLayout rootView,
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
   * There is no parent and no attachment, so the caller decides where getRoot() goes.
   */
  @NonNull
  public static MainBtnCancelHelpShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. Attaching happens through addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpShowBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, breaking out leaves it naming the missing view.
    missingId: {
      id = R.id.cancelHelp;
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      // The root is not looked up but cast. A non-ConstraintLayout root fails here with
      // ClassCastException, after cancelHelp was found.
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

      return new MainBtnCancelHelpShowBinding((ConstraintLayout) rootView, cancelHelp,
          constraintCancelHelpLayout, editPassword, layoutEditPassword, layoutHelpPassword);
    }
    // For example, if cancelHelp and editPassword are found but layoutEditPassword is not, the
    // message names layoutEditPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
