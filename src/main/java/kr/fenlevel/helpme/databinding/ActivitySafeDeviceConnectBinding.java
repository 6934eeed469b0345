/*
 * Binds the activity_safe_device_connect layout, whose root is a CoordinatorLayout, to typed
 * fields. inflate builds the tree and passes its root to bind. bind finds each required child by
 * id in a fixed order and stops at the first missing one with a NullPointerException that names
 * it. The toolbar is an included layout: bind finds its root view and wraps it in a
 * ToolbarBinding, so code reaches the toolbar's views through the nested layoutToolbar object.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivitySafeDeviceConnectBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageDevice;

  @NonNull
  public final LinearLayout layoutSafeRing;

  @NonNull
  public final LinearLayout layoutTitle;

  /**
   * Typed as the nested binding rather than as a View, because bind wraps the included layout's
   * root before storing it.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView textDeviceState;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, which must pass the views in exactly this order.
   */
  private ActivitySafeDeviceConnectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnOk,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageDevice,
      @NonNull LinearLayout layoutSafeRing, @NonNull LinearLayout layoutTitle,
      @NonNull ToolbarBinding layoutToolbar, @NonNull LinearProgressIndicator progressBar,
      @NonNull TextView textDeviceState, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnOk = btnOk;
    this.constraintLayout = constraintLayout;
    this.imageDevice = imageDevice;
    this.layoutSafeRing = layoutSafeRing;
    this.layoutTitle = layoutTitle;
    this.layoutToolbar = layoutToolbar;
    this.progressBar = progressBar;
    this.textDeviceState = textDeviceState;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attaching happens just below,
    // after inflation and before bind checks the children.
    View root = inflater.inflate(R.layout.activity_safe_device_connect, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafeDeviceConnectBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageDevice;
      ImageView imageDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageDevice == null) {
        break missingId;
      }

      id = R.id.layoutSafeRing;
      LinearLayout layoutSafeRing = ViewBindings.findChildViewById(rootView, id);
      if (layoutSafeRing == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Looked up as a plain View because only the include's presence is checked here; the views
      // inside it are handled by ToolbarBinding.bind.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception raised inside ToolbarBinding.bind
      // surfaces ahead of a missing progressBar, textDeviceState or textTitle. Such an exception
      // is not caught here and skips the missing-id message below.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textDeviceState;
      TextView textDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceState == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached after all ten lookups succeed. The root must be a CoordinatorLayout, or the cast
      // throws ClassCastException even though every child was found.
      return new ActivitySafeDeviceConnectBinding((CoordinatorLayout) rootView, adBannerView, btnOk,
          constraintLayout, imageDevice, layoutSafeRing, layoutTitle, binding_layoutToolbar,
          progressBar, textDeviceState, textTitle);
    }
    // When the include itself is absent, the message ends in the include's name, for example
    // "kr.fenlevel.helpme:id/layoutToolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
