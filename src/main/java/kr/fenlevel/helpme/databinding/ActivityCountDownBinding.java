/*
 * Wraps the activity_count_down layout in a view binding that holds 22 child views in final public
 * fields. It either inflates the layout or accepts an already inflated tree. Both inflate
 * overloads end in bind, which looks up each child by id under the root view, in a fixed order.
 * bind either returns a binding with every field set or throws naming the first id it could not
 * find. The object keeps references only; it has no listeners or other state, and the caller owns
 * the views.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.wang.avi.AVLoadingIndicatorView;

import kr.fenlevel.helpme.R;

/**
 * Callers reach the layout's views through its fields instead of repeated id lookups; an instance
 * can only be made through inflate or bind.
 */
public final class ActivityCountDownBinding implements ViewBinding {
  /**
   * The layout's top view, cast to RelativeLayout in bind and handed out by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewCount;

  @NonNull
  public final LinearLayout layoutCountDown;

  @NonNull
  public final RelativeLayout layoutCountDownImage;

  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  /**
   * A view type from a library outside the platform, looked up the same way as the rest; the
   * layout entry must be this class or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * The ten keypad fields each come from their own R.id.textViewKeypadN lookup, digits 0 through
   * 9, each required.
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

  @NonNull
  public final TextView textViewMessage;

  /**
   * Typed as PinView, so the view under R.id.textViewPassword must be a PinView or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final PinView textViewPassword;

  private ActivityCountDownBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonClose,
      @NonNull Button buttonSend, @NonNull ImageView imageViewBack, @NonNull ImageView imageViewCount,
      @NonNull LinearLayout layoutCountDown, @NonNull RelativeLayout layoutCountDownImage,
      @NonNull LinearLayout linearLayoutBack, @NonNull LinearLayout linearLayoutPassword,
      @NonNull AVLoadingIndicatorView loading, @NonNull SurfaceView surfaceView,
      @NonNull TextView textViewKeypad0, @NonNull TextView textViewKeypad1,
      @NonNull TextView textViewKeypad2, @NonNull TextView textViewKeypad3,
      @NonNull TextView textViewKeypad4, @NonNull TextView textViewKeypad5,
      @NonNull TextView textViewKeypad6, @NonNull TextView textViewKeypad7,
      @NonNull TextView textViewKeypad8, @NonNull TextView textViewKeypad9,
      @NonNull TextView textViewMessage, @NonNull PinView textViewPassword) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSend = buttonSend;
    this.imageViewBack = imageViewBack;
    this.imageViewCount = imageViewCount;
    this.layoutCountDown = layoutCountDown;
    this.layoutCountDownImage = layoutCountDownImage;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutPassword = linearLayoutPassword;
    this.loading = loading;
    this.surfaceView = surfaceView;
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
    this.textViewMessage = textViewMessage;
    this.textViewPassword = textViewPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, so callers can pass it to setContentView
    // or add it to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityCountDownBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; a non-null parent here only
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_count_down, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached paths run the same lookups, so a missing view fails the
    // same way either way.
    return bind(root);
  }

  /**
   * Expects the root of an inflated activity_count_down tree. It returns a fully populated binding
   * or throws, and it never returns a partly filled one.
   */
  @NonNull
  public static ActivityCountDownBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      // Checks run in field order, so when several views are missing the message names only the
      // earliest, here buttonClose before buttonSend.
      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewCount;
      ImageView imageViewCount = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCount == null) {
        break missingId;
      }

      id = R.id.layoutCountDown;
      LinearLayout layoutCountDown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.layoutCountDownImage;
      RelativeLayout layoutCountDownImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountDownImage == null) {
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

      id = R.id.loading;
      AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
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

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewPassword;
      PinView textViewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewPassword == null) {
        break missingId;
      }

      // The cast happens only after all 22 lookups succeed, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than the missing-view error.
      return new ActivityCountDownBinding((RelativeLayout) rootView, buttonClose, buttonSend,
          imageViewBack, imageViewCount, layoutCountDown, layoutCountDownImage, linearLayoutBack,
          linearLayoutPassword, loading, surfaceView, textViewKeypad0, textViewKeypad1,
          textViewKeypad2, textViewKeypad3, textViewKeypad4, textViewKeypad5, textViewKeypad6,
          textViewKeypad7, textViewKeypad8, textViewKeypad9, textViewMessage, textViewPassword);
    }
    // Converts the numeric id to its package:type/name form, so the message names the layout
    // entry. For example: "Missing required view with ID: kr.fenlevel.helpme:id/buttonSend".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null lets every caller dereference the result and its fields
    // without checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
