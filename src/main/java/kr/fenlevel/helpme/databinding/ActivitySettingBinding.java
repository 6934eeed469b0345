/*
 * Binds the activity_setting layout: a LinearLayout root holding an AdBannerView, an included
 * toolbar and a LinearLayout named layoutWifiSetting. inflate creates the tree and hands it to
 * bind. bind resolves the three children in this order, wraps the toolbar include in its own
 * binding, and then either builds the instance or throws for the first id it did not find.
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

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearLayout layoutWifiSetting;

  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ToolbarBinding layoutToolbar,
      @NonNull LinearLayout layoutWifiSetting) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutToolbar = layoutToolbar;
    this.layoutWifiSetting = layoutWifiSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the result's root is
    // detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens through addView, so a true
    // attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Toolbar children are bound here, between the toolbar lookup and the layoutWifiSetting
      // lookup, so both must succeed before the last check runs.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.layoutWifiSetting;
      // The result is assigned to a LinearLayout, so a view of another type under this id fails
      // with ClassCastException, not with the missing-view error.
      LinearLayout layoutWifiSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifiSetting == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, adBannerView,
          binding_layoutToolbar, layoutWifiSetting);
    }
    // id is the last value assigned before the break. For example, if the toolbar is found but
    // layoutWifiSetting is not, id is R.id.layoutWifiSetting and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
