/*
 * Binds the family settings layout, exposing an ad banner, a TabLayout, an included toolbar and a
 * ViewPager as final fields. Both inflate overloads end in bind. bind fetches the four ids in
 * their declared order and binds the toolbar view into a ToolbarBinding. Only then does it
 * construct the object; the first id not found aborts with a NullPointerException carrying its
 * resource name.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityFamilySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  /**
   * Located under R.id.layout_tab; this class only stores the tab layout and viewPager and does
   * nothing to connect them.
   */
  @NonNull
  public final TabLayout layoutTab;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityFamilySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull TabLayout layoutTab,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutTab = layoutTab;
    this.layoutToolbar = layoutToolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent to supply layout params, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_family_setting, parent, false);
    // With attachToParent true, the caller must supply a non-null parent, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      TabLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // A nested binding built from the included toolbar view; the field stores this binding
      // instead of the view itself.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityFamilySettingBinding((LinearLayout) rootView, adBannerView, layoutTab,
          binding_layoutToolbar, viewPager);
    }
    // id still names the lookup that broke out, for example R.id.view_pager when only the pager is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
