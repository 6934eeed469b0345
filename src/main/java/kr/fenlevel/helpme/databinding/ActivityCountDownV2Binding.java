/*
 * Binds the views of R.layout.activity_count_down_v2 to typed fields, so callers do not need
 * repeated findViewById calls. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up each required child in the order the fields are declared, then hands them
 * all to the private constructor. The first ID that cannot be found stops the lookups and becomes
 * a NullPointerException naming that ID, so a returned binding has every field set. The instance
 * keeps only final references to views that stay owned by the hierarchy it was built from.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.skyfishjy.library.RippleBackground;

import kr.fenlevel.helpme.R;

public final class ActivityCountDownV2Binding implements ViewBinding {
  /**
   * Refers to the same object as layoutCallScreen: both hold the root CoordinatorLayout that
   * getRoot returns.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout buttonClose;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageViewBack;

  /**
   * Typed as a TextView, so only text APIs apply to it whatever its name suggests.
   */
  @NonNull
  public final TextView imageViewCount;

  /**
   * Not looked up by ID. bind casts the root itself into this field, so it is always the same
   * instance as rootView.
   */
  @NonNull
  public final CoordinatorLayout layoutCallScreen;

  @NonNull
  public final RelativeLayout layoutCountDown;

  @NonNull
  public final LinearLayout layoutNumberPad;

  @NonNull
  public final RelativeLayout layoutPassword;

  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  @NonNull
  public final RippleBackground ripple1;

  @NonNull
  public final RippleBackground ripple2;

  @NonNull
  public final TextView textViewForgetPassword;

  /**
   * Ten separate TextViews, one per digit 0 to 9, each bound by its own ID. There is no array of
   * them, so code that treats the keypad as a whole must list all ten.
   */
  @NonNull
  public final TextView textViewKeypad0;

  @NonNull
  public final TextView textViewKeypad1;

  @NonNull
  public final TextView textViewKeypad2;

  @NonNull
  public final TextView textViewKeypad3;

  @NonNull
  public final TextView textViewKeypad4;

  @NonNull
  public final TextView textViewKeypad5;

  @NonNull
  public final TextView textViewKeypad6;

  @NonNull
  public final TextView textViewKeypad7;

  @NonNull
  public final TextView textViewKeypad8;

  @NonNull
  public final TextView textViewKeypad9;

  /**
   * A PinView from com.chaos.view rather than a plain TextView, despite sharing the textView
   * prefix with the keypad fields.
   */
  @NonNull
  public final PinView textViewPassword;

  /**
   * Private, so in this code instances come only from bind, which has already checked every
   * argument. The arguments map one-to-one to the fields in declaration order.
   */
  private ActivityCountDownV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBack, @NonNull LinearLayout buttonClose, @NonNull Button buttonSend,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageViewBack,
      @NonNull TextView imageViewCount, @NonNull CoordinatorLayout layoutCallScreen,
      @NonNull RelativeLayout layoutCountDown, @NonNull LinearLayout layoutNumberPad,
      @NonNull RelativeLayout layoutPassword, @NonNull LinearLayout linearLayoutBack,
      @NonNull LinearLayout linearLayoutPassword, @NonNull RippleBackground ripple1,
      @NonNull RippleBackground ripple2, @NonNull TextView textViewForgetPassword,
      @NonNull TextView textViewKeypad0, @NonNull TextView textViewKeypad1,
      @NonNull TextView textViewKeypad2, @NonNull TextView textViewKeypad3,
      @NonNull TextView textViewKeypad4, @NonNull TextView textViewKeypad5,
      @NonNull TextView textViewKeypad6, @NonNull TextView textViewKeypad7,
      @NonNull TextView textViewKeypad8, @NonNull TextView textViewKeypad9,
      @NonNull PinView textViewPassword) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.buttonClose = buttonClose;
    this.buttonSend = buttonSend;
    this.constraintLayout = constraintLayout;
    this.imageViewBack = imageViewBack;
    this.imageViewCount = imageViewCount;
    this.layoutCallScreen = layoutCallScreen;
    this.layoutCountDown = layoutCountDown;
    this.layoutNumberPad = layoutNumberPad;
    this.layoutPassword = layoutPassword;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutPassword = linearLayoutPassword;
    this.ripple1 = ripple1;
    this.ripple2 = ripple2;
    this.textViewForgetPassword = textViewForgetPassword;
    this.textViewKeypad0 = textViewKeypad0;
    this.textViewKeypad1 = textViewKeypad1;
    this.textViewKeypad2 = textViewKeypad2;
    this.textViewKeypad3 = textViewKeypad3;
    this.textViewKeypad4 = textViewKeypad4;
    this.textViewKeypad5 = textViewKeypad5;
    this.textViewKeypad6 = textViewKeypad6;
    this.textViewKeypad7 = textViewKeypad7;
    this.textViewKeypad8 = textViewKeypad8;
    this.textViewKeypad9 = textViewKeypad9;
    this.textViewPassword = textViewPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountDownV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to turn the root's layout attributes into
    // LayoutParams. The root gets its params only when it is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountDownV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so the inflated root is
    // returned rather than the parent, while parent still shapes the root's LayoutParams. If
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_count_down_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountDownV2Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup fails, the labeled block is left with
    // this still set, and the code after the block turns it into the error message.
    int id;
    // Each break jumps past the return straight to the throw, so no lookups after the first
    // missing view ever run.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches only below rootView, never rootView itself, and its generic
      // result is cast to the declared type. A view with this ID but a different class therefore
      // fails with ClassCastException instead of the missing-view error.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      LinearLayout buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewCount;
      TextView imageViewCount = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCount == null) {
        break missingId;
      }

      // The root cannot be reached through findChildViewById, so it is cast directly. A root that
      // is not a CoordinatorLayout throws ClassCastException here, before the remaining lookups.
      // No null check follows because no ID lookup happens.
      CoordinatorLayout layoutCallScreen = (CoordinatorLayout) rootView;

      id = R.id.layoutCountDown;
      RelativeLayout layoutCountDown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.layoutNumberPad;
      LinearLayout layoutNumberPad = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumberPad == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      RelativeLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.linearLayoutBack;
      LinearLayout linearLayoutBack = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.linearLayoutPassword;
      LinearLayout linearLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPassword == null) {
        break missingId;
      }

      id = R.id.ripple1;
      RippleBackground ripple1 = ViewBindings.findChildViewById(rootView, id);
      if (ripple1 == null) {
        break missingId;
      }

      id = R.id.ripple2;
      RippleBackground ripple2 = ViewBindings.findChildViewById(rootView, id);
      if (ripple2 == null) {
        break missingId;
      }

      id = R.id.textViewForgetPassword;
      TextView textViewForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewForgetPassword == null) {
        break missingId;
      }

      id = R.id.textViewKeypad0;
      TextView textViewKeypad0 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad0 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad1;
      TextView textViewKeypad1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad1 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad2;
      TextView textViewKeypad2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad2 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad3;
      TextView textViewKeypad3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad3 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad4;
      TextView textViewKeypad4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad4 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad5;
      TextView textViewKeypad5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad5 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad6;
      TextView textViewKeypad6 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad6 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad7;
      TextView textViewKeypad7 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad7 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad8;
      TextView textViewKeypad8 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad8 == null) {
        break missingId;
      }

      id = R.id.textViewKeypad9;
      TextView textViewKeypad9 = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeypad9 == null) {
        break missingId;
      }

      id = R.id.textViewPassword;
      PinView textViewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewPassword == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and layoutCallScreen end up
      // pointing to the same object.
      return new ActivityCountDownV2Binding((CoordinatorLayout) rootView, btnBack, buttonClose,
          buttonSend, constraintLayout, imageViewBack, imageViewCount, layoutCallScreen,
          layoutCountDown, layoutNumberPad, layoutPassword, linearLayoutBack, linearLayoutPassword,
          ripple1, ripple2, textViewForgetPassword, textViewKeypad0, textViewKeypad1,
          textViewKeypad2, textViewKeypad3, textViewKeypad4, textViewKeypad5, textViewKeypad6,
          textViewKeypad7, textViewKeypad8, textViewKeypad9, textViewPassword);
    }
    // Example: if textViewKeypad3 is absent, id still holds R.id.textViewKeypad3. getResourceName
    // then yields its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
