/*
 * Binds the activity_sms layout, a LinearLayout root, to fourteen typed fields. These include an
 * AdBannerView, a back button, a next button, an EditText named editSms, several TextViews and two
 * LinearLayouts. One field, smsError, is itself a binding for an included layout. inflate creates
 * the tree and hands it to bind. bind walks the ids in alphabetical order of name, binds the
 * include when it reaches it, and builds the instance only after every lookup has succeeded. The
 * first id that is not found ends the walk and is reported in a NullPointerException.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivitySmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText editSms;

  @NonNull
  public final TextView joinTextTitle;

  @NonNull
  public final LinearLayout joinTextTitleBox;

  /**
   * A TextErrorBinding, not a View, so the included error layout's children are reached through
   * this field's own members.
   */
  @NonNull
  public final TextErrorBinding smsError;

  @NonNull
  public final TextView smsRetry;

  @NonNull
  public final TextView textDiscount;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textSms;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Private, so instances come only from bind, which guarantees that every argument passed here
   * was found in the layout.
   */
  private ActivitySmsBinding(@NonNull LinearLayout rootView, @NonNull AdBannerView adBannerView,
      @NonNull ImageButton btnBack, @NonNull Button btnNext, @NonNull EditText editSms,
      @NonNull TextView joinTextTitle, @NonNull LinearLayout joinTextTitleBox,
      @NonNull TextErrorBinding smsError, @NonNull TextView smsRetry,
      @NonNull TextView textDiscount, @NonNull TextView textMessage, @NonNull TextView textPhone,
      @NonNull TextView textSms, @NonNull TextView textTitle, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.editSms = editSms;
    this.joinTextTitle = joinTextTitle;
    this.joinTextTitleBox = joinTextTitleBox;
    this.smsError = smsError;
    this.smsRetry = smsRetry;
    this.textDiscount = textDiscount;
    this.textMessage = textMessage;
    this.textPhone = textPhone;
    this.textSms = textSms;
    this.textTitle = textTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params, and addView does the attaching. This
    // split means bind always gets the inflated root, whether or not it is attached. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id name, adBannerView through titleLayout. For
      // example, if both textPhone and editSms are absent, the error names editSms because it is
      // checked first.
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

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.editSms;
      EditText editSms = ViewBindings.findChildViewById(rootView, id);
      if (editSms == null) {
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

      id = R.id.smsError;
      // Found as a plain View because it is the root of an include; its typed children come from
      // TextErrorBinding.bind on the next step.
      View smsError = ViewBindings.findChildViewById(rootView, id);
      if (smsError == null) {
        break missingId;
      }
      // Runs before smsRetry and the later ids are checked, so the included layout is bound even
      // when a later lookup then fails.
      TextErrorBinding binding_smsError = TextErrorBinding.bind(smsError);

      id = R.id.smsRetry;
      TextView smsRetry = ViewBindings.findChildViewById(rootView, id);
      if (smsRetry == null) {
        break missingId;
      }

      id = R.id.textDiscount;
      TextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textPhone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.textSms;
      TextView textSms = ViewBindings.findChildViewById(rootView, id);
      if (textSms == null) {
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

      // Argument order matches the constructor's parameter list, and the nested smsError binding
      // is passed in place of its raw View.
      return new ActivitySmsBinding((LinearLayout) rootView, adBannerView, btnBack, btnNext,
          editSms, joinTextTitle, joinTextTitleBox, binding_smsError, smsRetry, textDiscount,
          textMessage, textPhone, textSms, textTitle, titleLayout);
    }
    // id still holds the value assigned just before the failing lookup, so the message names
    // exactly the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
