/*
 * Wraps the activity_count_down_password layout in a view binding that holds 16 child views in
 * final public fields. One of those fields, layoutToolbar, is itself a ToolbarDarkBinding built
 * from an included sub-layout. Both inflate overloads end in bind, which looks up each child under
 * the root in a fixed order. bind returns a complete binding or throws with the resource name of
 * the first id it could not find. The class keeps references only and adds no behaviour of its
 * own.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import kr.fenlevel.helpme.R;

/**
 * Unlike the count-down binding, this one nests another binding, so callers reach the toolbar's
 * views through layoutToolbar rather than directly.
 */
public final class ActivityCountDownPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewBack;

  /**
   * Holds a binding for the included toolbar rather than a View; its own views are reached through
   * it.
   */
  @NonNull
  public final ToolbarDarkBinding layoutToolbar;

  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  /**
   * A required TextView; if the layout lacks it, bind throws before any keypad lookup runs.
   */
  @NonNull
  public final TextView textViewForgetPassword;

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
  public final PinView textViewPassword;

  /**
   * Private so instances exist only through bind, after every lookup has succeeded.
   */
  private ActivityCountDownPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewBack, @NonNull ToolbarDarkBinding layoutToolbar,
      @NonNull LinearLayout linearLayoutBack, @NonNull LinearLayout linearLayoutPassword,
      @NonNull TextView textViewForgetPassword, @NonNull TextView textViewKeypad0,
      @NonNull TextView textViewKeypad1, @NonNull TextView textViewKeypad2,
      @NonNull TextView textViewKeypad3, @NonNull TextView textViewKeypad4,
      @NonNull TextView textViewKeypad5, @NonNull TextView textViewKeypad6,
      @NonNull TextView textViewKeypad7, @NonNull TextView textViewKeypad8,
      @NonNull TextView textViewKeypad9, @NonNull PinView textViewPassword) {
    // Stores the references as given; each one points into the view tree passed to bind.
    this.rootView = rootView;
    this.imageViewBack = imageViewBack;
    this.layoutToolbar = layoutToolbar;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutPassword = linearLayoutPassword;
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountDownPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent layout params; the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountDownPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view; adding it happens explicitly below,
    // and only on request.
    View root = inflater.inflate(R.layout.activity_count_down_password, parent, false);
    // attachToParent true with a null parent calls addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of an inflated activity_count_down_password tree, which must be a
   * RelativeLayout for the final cast to succeed.
   */
  @NonNull
  public static ActivityCountDownPasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding that view's id.
    int id;
    missingId: {
      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Found as a plain View because only its id is checked here; its children are resolved by
      // the nested binding.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Receives the included view, not rootView, so the toolbar's lookups search only inside that
      // sub-tree. It runs before the later lookups below it.
      ToolbarDarkBinding binding_layoutToolbar = ToolbarDarkBinding.bind(layoutToolbar);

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

      // Passes the nested binding, not the raw toolbar View, into the layoutToolbar slot.
      return new ActivityCountDownPasswordBinding((RelativeLayout) rootView, imageViewBack,
          binding_layoutToolbar, linearLayoutBack, linearLayoutPassword, textViewForgetPassword,
          textViewKeypad0, textViewKeypad1, textViewKeypad2, textViewKeypad3, textViewKeypad4,
          textViewKeypad5, textViewKeypad6, textViewKeypad7, textViewKeypad8, textViewKeypad9,
          textViewPassword);
    }
    // The id is the first one that failed, in lookup order; for example, if layoutToolbar is
    // missing the message names that id and no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
