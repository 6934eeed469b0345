/*
 * Binds the views of the activity_register_profile layout to typed, public final fields so an
 * activity can reach them without repeated lookups. The two inflate overloads build the view tree
 * and then hand the root to bind, which can also be called directly on a root that already exists.
 * bind checks all twenty-four required IDs one at a time in a fixed order and stops at the first
 * one not found, throwing with that ID's resource name. A returned instance therefore never has an
 * empty field. Two of the slots hold nested TextErrorBinding objects instead of plain views, and
 * the root must be a LinearLayout.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * Instances come only from bind, since the constructor is private, and no field changes after
 * construction.
 */
public final class ActivityRegisterProfileBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a LinearLayout, narrowing the plain View that
   * ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Spinner birthDay;

  @NonNull
  public final LinearLayout birthDayLayout;

  @NonNull
  public final LinearLayout birthDayLayoutBox;

  @NonNull
  public final LinearLayout birthDayTitleLayout;

  /**
   * A nested binding rather than a view, because bind wraps the matched view with
   * TextErrorBinding.bind before storing it.
   */
  @NonNull
  public final TextErrorBinding birthError;

  @NonNull
  public final Spinner birthMonth;

  @NonNull
  public final Spinner birthYear;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final FrameLayout editValueBox;

  @NonNull
  public final RadioButton femaleButton;

  @NonNull
  public final RadioButton maleButton;

  @NonNull
  public final RadioGroup radioGender;

  @NonNull
  public final LinearLayout sexLayout;

  @NonNull
  public final LinearLayout sexTitleLayout;

  @NonNull
  public final TextView textMessage;

  /**
   * Built the same way as birthError, from the view found under its own ID.
   */
  @NonNull
  public final TextErrorBinding textNameError;

  @NonNull
  public final TextView textNameLength;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Parameter order follows the order bind finds the views, so a change to the set of views must
   * update this list and the call in bind together.
   */
  private ActivityRegisterProfileBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Spinner birthDay,
      @NonNull LinearLayout birthDayLayout, @NonNull LinearLayout birthDayLayoutBox,
      @NonNull LinearLayout birthDayTitleLayout, @NonNull TextErrorBinding birthError,
      @NonNull Spinner birthMonth, @NonNull Spinner birthYear, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClear, @NonNull Button btnSave, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText editValue, @NonNull FrameLayout editValueBox,
      @NonNull RadioButton femaleButton, @NonNull RadioButton maleButton,
      @NonNull RadioGroup radioGender, @NonNull LinearLayout sexLayout,
      @NonNull LinearLayout sexTitleLayout, @NonNull TextView textMessage,
      @NonNull TextErrorBinding textNameError, @NonNull TextView textNameLength,
      @NonNull TextView textTitle, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.birthDay = birthDay;
    this.birthDayLayout = birthDayLayout;
    this.birthDayLayoutBox = birthDayLayoutBox;
    this.birthDayTitleLayout = birthDayTitleLayout;
    this.birthError = birthError;
    this.birthMonth = birthMonth;
    this.birthYear = birthYear;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.constraintLayout = constraintLayout;
    this.editValue = editValue;
    this.editValueBox = editValueBox;
    this.femaleButton = femaleButton;
    this.maleButton = maleButton;
    this.radioGender = radioGender;
    this.sexLayout = sexLayout;
    this.sexTitleLayout = sexTitleLayout;
    this.textMessage = textMessage;
    this.textNameError = textNameError;
    this.textNameLength = textNameLength;
    this.textTitle = textTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the inflater use parent to build layout params
    // while the attach is left to the next step.
    View root = inflater.inflate(R.layout.activity_register_profile, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs only after the attach, so a missing view throws after the root has already joined
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterProfileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each null check breaks out of this labeled block, and id keeps the ID of the lookup that
    // failed for the message below.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.birthDay;
      Spinner birthDay = ViewBindings.findChildViewById(rootView, id);
      if (birthDay == null) {
        break missingId;
      }

      id = R.id.birthDayLayout;
      LinearLayout birthDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthDayLayout == null) {
        break missingId;
      }

      id = R.id.birthDayLayoutBox;
      LinearLayout birthDayLayoutBox = ViewBindings.findChildViewById(rootView, id);
      if (birthDayLayoutBox == null) {
        break missingId;
      }

      id = R.id.birthDayTitleLayout;
      LinearLayout birthDayTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthDayTitleLayout == null) {
        break missingId;
      }

      id = R.id.birthError;
      View birthError = ViewBindings.findChildViewById(rootView, id);
      if (birthError == null) {
        break missingId;
      }
      // The nested binding is created only after the null check, so TextErrorBinding.bind always
      // gets a found view.
      TextErrorBinding binding_birthError = TextErrorBinding.bind(birthError);

      id = R.id.birthMonth;
      Spinner birthMonth = ViewBindings.findChildViewById(rootView, id);
      if (birthMonth == null) {
        break missingId;
      }

      id = R.id.birthYear;
      Spinner birthYear = ViewBindings.findChildViewById(rootView, id);
      if (birthYear == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Lookups continue in the same alphabetical order as the fields, so the first absent ID in
      // that order is the one reported.
      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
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

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.editValueBox;
      FrameLayout editValueBox = ViewBindings.findChildViewById(rootView, id);
      if (editValueBox == null) {
        break missingId;
      }

      // Both radio buttons and their RadioGroup are required separately, so a layout missing any
      // one of the three fails here.
      id = R.id.femaleButton;
      RadioButton femaleButton = ViewBindings.findChildViewById(rootView, id);
      if (femaleButton == null) {
        break missingId;
      }

      id = R.id.maleButton;
      RadioButton maleButton = ViewBindings.findChildViewById(rootView, id);
      if (maleButton == null) {
        break missingId;
      }

      id = R.id.radioGender;
      RadioGroup radioGender = ViewBindings.findChildViewById(rootView, id);
      if (radioGender == null) {
        break missingId;
      }

      id = R.id.sexLayout;
      LinearLayout sexLayout = ViewBindings.findChildViewById(rootView, id);
      if (sexLayout == null) {
        break missingId;
      }

      id = R.id.sexTitleLayout;
      LinearLayout sexTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (sexTitleLayout == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textNameError;
      View textNameError = ViewBindings.findChildViewById(rootView, id);
      if (textNameError == null) {
        break missingId;
      }
      // Like birthError, this is wrapped only once the view is known to exist.
      TextErrorBinding binding_textNameError = TextErrorBinding.bind(textNameError);

      id = R.id.textNameLength;
      TextView textNameLength = ViewBindings.findChildViewById(rootView, id);
      if (textNameLength == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityRegisterProfileBinding((LinearLayout) rootView, adBannerView, birthDay,
          birthDayLayout, birthDayLayoutBox, birthDayTitleLayout, binding_birthError, birthMonth,
          birthYear, btnBack, btnClear, btnSave, constraintLayout, editValue, editValueBox,
          femaleButton, maleButton, radioGender, sexLayout, sexTitleLayout, textMessage,
          binding_textNameError, textNameLength, textTitle, titleLayout);
    }
    // getResourceName gives the full name, such as kr.fenlevel.helpme:id/birthMonth. If birthMonth
    // and btnClear were both absent, the break would happen at birthMonth first, so only that ID
    // would be named.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, not a checked exception, so callers are not required to catch
    // it and a mismatched layout fails at the bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
