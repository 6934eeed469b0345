/*
 * Binds the views of the activity_register_password_new layout to typed, public final fields so an
 * activity can use them without repeated lookups. Callers either inflate the layout, which then
 * hands the new root to bind, or pass an already inflated root straight to bind. bind looks up
 * each required ID in a fixed order, stops at the first one not found and throws with that ID's
 * resource name, so a returned instance has every field filled. The root itself must be a
 * LinearLayout, because bind casts it to one.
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

/**
 * Instances come only from bind, since the constructor is private, and every field is set once
 * there and never reassigned.
 */
public final class ActivityRegisterPasswordNewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editBaseValue;

  @NonNull
  public final EditText editCheckValue;

  @NonNull
  public final TextView joinTextTitle;

  @NonNull
  public final LinearLayout joinTextTitleBox;

  /**
   * Both password error slots hold nested bindings rather than plain views, because bind wraps
   * each matched view with TextErrorBinding.bind before storing it.
   */
  @NonNull
  public final TextErrorBinding passwordConfirmError;

  @NonNull
  public final TextErrorBinding passwordError;

  @NonNull
  public final CheckBox switchBasePassword;

  @NonNull
  public final CheckBox switchCheckPassword;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleBox;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Parameters arrive in the same order bind finds the views, so adding or removing a view means
   * changing this list and the call in bind together.
   */
  private ActivityRegisterPasswordNewBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack, @NonNull Button btnSave,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editBaseValue,
      @NonNull EditText editCheckValue, @NonNull TextView joinTextTitle,
      @NonNull LinearLayout joinTextTitleBox, @NonNull TextErrorBinding passwordConfirmError,
      @NonNull TextErrorBinding passwordError, @NonNull CheckBox switchBasePassword,
      @NonNull CheckBox switchCheckPassword, @NonNull TextView textSubTitle,
      @NonNull TextView textTitle, @NonNull LinearLayout titleBox,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.constraintLayout = constraintLayout;
    this.editBaseValue = editBaseValue;
    this.editCheckValue = editCheckValue;
    this.joinTextTitle = joinTextTitle;
    this.joinTextTitleBox = joinTextTitleBox;
    this.passwordConfirmError = passwordConfirmError;
    this.passwordError = passwordError;
    this.switchBasePassword = switchBasePassword;
    this.switchCheckPassword = switchCheckPassword;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
    this.titleBox = titleBox;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPasswordNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater build layout params from
    // parent while leaving the attach to the step below.
    View root = inflater.inflate(R.layout.activity_register_password_new, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPasswordNewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each failed lookup breaks out of this labeled block to the code after it, where id still
    // holds the ID that failed.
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

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editBaseValue;
      EditText editBaseValue = ViewBindings.findChildViewById(rootView, id);
      if (editBaseValue == null) {
        break missingId;
      }

      id = R.id.editCheckValue;
      EditText editCheckValue = ViewBindings.findChildViewById(rootView, id);
      if (editCheckValue == null) {
        break missingId;
      }

      id = R.id.joinTextTitle;
      TextView joinTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinTextTitle == null) {
        break missingId;
      }

      id = R.id.joinTextTitleBox;
      LinearLayout joinTextTitleBox = ViewBindings.findChildViewById(rootView, id);
      if (joinTextTitleBox == null) {
        break missingId;
      }

      id = R.id.passwordConfirmError;
      View passwordConfirmError = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmError == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so TextErrorBinding.bind never
      // receives a null view.
      TextErrorBinding binding_passwordConfirmError = TextErrorBinding.bind(passwordConfirmError);

      id = R.id.passwordError;
      View passwordError = ViewBindings.findChildViewById(rootView, id);
      if (passwordError == null) {
        break missingId;
      }
      TextErrorBinding binding_passwordError = TextErrorBinding.bind(passwordError);

      id = R.id.switchBasePassword;
      CheckBox switchBasePassword = ViewBindings.findChildViewById(rootView, id);
      if (switchBasePassword == null) {
        break missingId;
      }

      id = R.id.switchCheckPassword;
      CheckBox switchCheckPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchCheckPassword == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.titleBox;
      LinearLayout titleBox = ViewBindings.findChildViewById(rootView, id);
      if (titleBox == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityRegisterPasswordNewBinding((LinearLayout) rootView, adBannerView, btnBack,
          btnSave, constraintLayout, editBaseValue, editCheckValue, joinTextTitle,
          joinTextTitleBox, binding_passwordConfirmError, binding_passwordError,
          switchBasePassword, switchCheckPassword, textSubTitle, textTitle, titleBox, titleLayout);
    }
    // getResourceName gives the full name, such as kr.fenlevel.helpme:id/btnSave. If btnBack and
    // btnSave were both absent, the break would happen at btnBack first, so only btnBack would be
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
