/*
 * Wraps the main_btn_cancel_help_input_v2 layout so callers reach its cancel button, PIN view and
 * two password layouts through fields instead of repeated lookups. Inflation goes through bind.
 * bind resolves the children one by one and fails fast on the first missing id. Nothing is cached
 * beyond the references stored once in the constructor.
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

public final class MainBtnCancelHelpInputV2Binding implements ViewBinding {
  /**
   * The root view, which is also exposed publicly as constraintCancelHelpLayout because bind casts
   * the same object for both.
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
   * The constructor is reached only from bind after all lookups succeeded, so none of the public
   * fields is null.
   */
  private MainBtnCancelHelpInputV2Binding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static MainBtnCancelHelpInputV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root keeps no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBtnCancelHelpInputV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root and not the parent. The
    // addView call then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main_btn_cancel_help_input_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBtnCancelHelpInputV2Binding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break from this labeled block reports exactly the
    // view that failed.
    missingId: {
      id = R.id.cancelHelp;
      Button cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      // The root is cast rather than looked up. If the root has another type, this throws
      // ClassCastException once cancelHelp has been found.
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

      return new MainBtnCancelHelpInputV2Binding((ConstraintLayout) rootView, cancelHelp,
          constraintCancelHelpLayout, editPassword, layoutEditPassword, layoutHelpPassword);
    }
    // getResourceName turns the int id into package:type/entry. For example, if only
    // layoutHelpPassword is absent, the message ends in id/layoutHelpPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
