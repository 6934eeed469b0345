/*
 * Gives typed access to the views of the activity_service_center layout. The layout is a
 * LinearLayout root holding an AdBannerView, a TabLayout, an included toolbar and a ViewPager2.
 * Both inflate methods build the view tree and pass it to bind. bind looks up each child by id in
 * a fixed order and returns an instance only when all four are found; otherwise it throws, naming
 * the first id it could not find. Every field is final and set once by the private constructor, so
 * a binding never changes which views it points to.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityServiceCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final TabLayout layoutTab;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityServiceCenterBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull TabLayout layoutTab,
      @NonNull ToolbarBinding layoutToolbar, @NonNull ViewPager2 viewPager) {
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
  public static ActivityServiceCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent container, so the new root gets no LayoutParams from a parent and is
    // not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A given parent only supplies layout params, and addView
    // below does the attaching, so bind always receives the inflated layout root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_service_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceCenterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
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
      // The lookup above only proves the include is present; its inner views are resolved by
      // ToolbarBinding.bind before the view pager is checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type fails here with
      // ClassCastException rather than the missing-view error.
      return new ActivityServiceCenterBinding((LinearLayout) rootView, adBannerView, layoutTab,
          binding_layoutToolbar, viewPager);
    }
    // Reached only through a break, so id still holds the id that failed; getResourceName turns it
    // into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
