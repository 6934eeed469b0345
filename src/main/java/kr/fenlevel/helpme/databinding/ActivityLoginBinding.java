/*
 * Gives typed access to the views of the activity_login layout. inflate builds the view tree and
 * passes its root to bind, which resolves each child view by id in a fixed order. Two of those
 * ids, passwordError and phoneError, name included views that bind wraps in separate
 * TextErrorBinding instances, so callers reach their inner views through nested bindings. bind
 * calls the private constructor only after every lookup succeeds, so a returned instance has no
 * null field. A missing id stops bind at the first absent view and throws a NullPointerException
 * carrying that id's resource name.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the view it receives to that class; getRoot returns
   * it with this narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnNotLogin;

  /**
   * Exposed as the androidx ConstraintLayout, so a view under this id must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editUser;

  @NonNull
  public final TextView editUserLabel;

  @NonNull
  public final TextView emailLength;

  /**
   * A nested binding for an included view, not a view itself. passwordError and phoneError are two
   * distinct TextErrorBinding objects, each built from a different root view.
   */
  @NonNull
  public final TextErrorBinding passwordError;

  @NonNull
  public final TextErrorBinding phoneError;

  @NonNull
  public final CheckBox switchPassword;

  @NonNull
  public final LinearLayout titleLayout;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull AdBannerView adBannerView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnClear, @NonNull Button btnLogin,
      @NonNull Button btnNotLogin, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText editPassword, @NonNull EditText editUser,
      @NonNull TextView editUserLabel, @NonNull TextView emailLength,
      @NonNull TextErrorBinding passwordError, @NonNull TextErrorBinding phoneError,
      @NonNull CheckBox switchPassword, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnLogin = btnLogin;
    this.btnNotLogin = btnNotLogin;
    this.constraintLayout = constraintLayout;
    this.editPassword = editPassword;
    this.editUser = editUser;
    this.editUserLabel = editUserLabel;
    this.emailLength = emailLength;
    this.passwordError = passwordError;
    this.phoneError = phoneError;
    this.switchPassword = switchPassword;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which is what bind expects;
    // attaching, when requested, is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's id.
    int id;
    // The first absent view in this sequence is the one reported; the views after it are not
    // looked up.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnNotLogin;
      Button btnNotLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnNotLogin == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editUser;
      EditText editUser = ViewBindings.findChildViewById(rootView, id);
      if (editUser == null) {
        break missingId;
      }

      id = R.id.editUserLabel;
      TextView editUserLabel = ViewBindings.findChildViewById(rootView, id);
      if (editUserLabel == null) {
        break missingId;
      }

      id = R.id.emailLength;
      TextView emailLength = ViewBindings.findChildViewById(rootView, id);
      if (emailLength == null) {
        break missingId;
      }

      id = R.id.passwordError;
      // Found as a plain View and handed whole to TextErrorBinding.bind, which receives it as that
      // binding's root.
      View passwordError = ViewBindings.findChildViewById(rootView, id);
      if (passwordError == null) {
        break missingId;
      }
      // Reached only after the null check. An exception from TextErrorBinding.bind is not caught
      // here and propagates instead of the missing-id message.
      TextErrorBinding binding_passwordError = TextErrorBinding.bind(passwordError);

      // id is reassigned before this lookup. If phoneError is absent, the message names
      // phoneError, not passwordError, even though the passwordError binding was already built and
      // is then discarded.
      id = R.id.phoneError;
      View phoneError = ViewBindings.findChildViewById(rootView, id);
      if (phoneError == null) {
        break missingId;
      }
      TextErrorBinding binding_phoneError = TextErrorBinding.bind(phoneError);

      id = R.id.switchPassword;
      // Declared as CheckBox, so a view of another class under switchPassword fails the assignment
      // with ClassCastException before the null check is reached.
      CheckBox switchPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchPassword == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout throws ClassCastException if bind was called on a
      // view not inflated from activity_login.
      return new ActivityLoginBinding((LinearLayout) rootView, adBannerView, btnBack, btnClear,
          btnLogin, btnNotLogin, constraintLayout, editPassword, editUser, editUserLabel,
          emailLength, binding_passwordError, binding_phoneError, switchPassword, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
