/*
 * Gives typed access to the activity_lock_setting layout. inflate builds the tree, and bind looks
 * up an ad banner view and an included toolbar view. It wraps the toolbar view in its own
 * ToolbarBinding before the private constructor stores both. A missing id ends bind with a
 * NullPointerException naming that id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityLockSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  /**
   * Holds a nested binding rather than a view. The toolbar's own views are reached through this
   * object, whose root is the view found under layoutToolbar.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  private ActivityLockSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lock_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockSettingBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Looked up as a plain View because only ToolbarBinding.bind needs its concrete type.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so ToolbarBinding.bind never receives null here. Any
      // exception it throws is not caught and propagates out of this bind instead of the
      // NullPointerException below.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // The cast to LinearLayout throws ClassCastException if rootView is not of that class.
      return new ActivityLockSettingBinding((LinearLayout) rootView, adBannerView,
          binding_layoutToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
