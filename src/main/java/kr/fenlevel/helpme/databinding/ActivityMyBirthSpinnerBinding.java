/*
 * Inflates the activity_my_birth_spinner layout and exposes its children as typed final fields.
 * The inflate overloads create the view tree without attaching it, attach it only on request, and
 * pass it to bind. bind looks up each required child by id, and each child must have exactly the
 * class its field declares. Only one child, under editAlreadyEmail, is an included layout and is
 * wrapped in its own binding. Any absent id aborts with a NullPointerException that names it, so a
 * returned instance never has a null field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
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

public final class ActivityMyBirthSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Declared as DatePicker, so bind fails with a ClassCastException if the layout places any other
   * view class under this id.
   */
  @NonNull
  public final DatePicker dateValue;

  /**
   * The only nested binding here: it is built from the view under editAlreadyEmail, and that
   * layout's children are reached through it instead of through this class.
   */
  @NonNull
  public final EditAlreadyEmailHideBinding editAlreadyEmail;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final LinearLayout editValueBox;

  @NonNull
  public final TextView joinTextTitle;

  @NonNull
  public final LinearLayout joinTextTitleBox;

  /**
   * Declared as a CheckBox even though its id reads like a switch; callers see only the CheckBox
   * API.
   */
  @NonNull
  public final CheckBox switchPassword;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLength;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleBox;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Takes the twenty references in the order bind resolves them and only stores them; no argument
   * is checked again here.
   */
  private ActivityMyBirthSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnClear, @NonNull Button btnSave,
      @NonNull ConstraintLayout constraintLayout, @NonNull DatePicker dateValue,
      @NonNull EditAlreadyEmailHideBinding editAlreadyEmail, @NonNull EditText editValue,
      @NonNull LinearLayout editValueBox, @NonNull TextView joinTextTitle,
      @NonNull LinearLayout joinTextTitleBox, @NonNull CheckBox switchPassword,
      @NonNull TextView textError, @NonNull TextView textLength, @NonNull TextView textMessage,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle, @NonNull LinearLayout titleBox,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.constraintLayout = constraintLayout;
    this.dateValue = dateValue;
    this.editAlreadyEmail = editAlreadyEmail;
    this.editValue = editValue;
    this.editValueBox = editValueBox;
    this.joinTextTitle = joinTextTitle;
    this.joinTextTitleBox = joinTextTitleBox;
    this.switchPassword = switchPassword;
    this.textError = textError;
    this.textLength = textLength;
    this.textMessage = textMessage;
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
  public static ActivityMyBirthSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyBirthSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; false keeps the inflater from attaching
    // the view, so attaching happens once, in the next step.
    View root = inflater.inflate(R.layout.activity_my_birth_spinner, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyBirthSpinnerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup below breaks out of this labeled block on null, with id left at the value that
    // failed, so the code after the block can name the absent view.
    missingId: {
      id = R.id.adBannerView;
      // findChildViewById returns a generic type, so the cast to the declared field type happens
      // at this assignment; a wrong view class fails here rather than later.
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

      id = R.id.dateValue;
      DatePicker dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.editAlreadyEmail;
      View editAlreadyEmail = ViewBindings.findChildViewById(rootView, id);
      if (editAlreadyEmail == null) {
        break missingId;
      }
      // Binding the included view runs that layout's own id checks, which can throw before the
      // remaining lookups in this method run.
      EditAlreadyEmailHideBinding binding_editAlreadyEmail = EditAlreadyEmailHideBinding.bind(editAlreadyEmail);

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.editValueBox;
      LinearLayout editValueBox = ViewBindings.findChildViewById(rootView, id);
      if (editValueBox == null) {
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

      id = R.id.switchPassword;
      CheckBox switchPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchPassword == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textLength;
      TextView textLength = ViewBindings.findChildViewById(rootView, id);
      if (textLength == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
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

      // The root is cast to LinearLayout only here, after all lookups succeed; a root of another
      // type therefore fails with a ClassCastException, not with the missing-id error.
      return new ActivityMyBirthSpinnerBinding((LinearLayout) rootView, adBannerView, btnBack,
          btnClear, btnSave, constraintLayout, dateValue, binding_editAlreadyEmail, editValue,
          editValueBox, joinTextTitle, joinTextTitleBox, switchPassword, textError, textLength,
          textMessage, textSubTitle, textTitle, titleBox, titleLayout);
    }
    // Lookups run in field order, so if both btnBack and titleLayout are absent, only btnBack's
    // resource name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
