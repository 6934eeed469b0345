/*
 * Gives typed access to the views of R.layout.activity_help_list: an ad banner, a TabLayout, the
 * toolbar, a LinearLayout named tabBox and a ViewPager, all under a ConstraintLayout root. The
 * inflate overloads load the layout and pass its root to bind. bind checks each ID in order, wraps
 * the toolbar view in a ToolbarBinding, and calls the private constructor. Once an instance
 * exists, every field is non-null.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityHelpListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  /**
   * Filled from the XML ID layout_tab; the field carries the camel-case form of that ID.
   */
  @NonNull
  public final TabLayout layoutTab;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearLayout tabBox;

  /**
   * Filled from the XML ID view_pager, found the same way as layoutTab.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivityHelpListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull TabLayout layoutTab,
      @NonNull ToolbarBinding layoutToolbar, @NonNull LinearLayout tabBox,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutTab = layoutTab;
    this.layoutToolbar = layoutToolbar;
    this.tabBox = tabBox;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root; addView below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      // This and view_pager are the snake_case IDs in this binding, so their R.id names differ
      // from the field names they fill.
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
      // The toolbar view is wrapped here, before tabBox and view_pager are checked, so a later
      // missing ID still makes bind throw after this step.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.tabBox;
      LinearLayout tabBox = ViewBindings.findChildViewById(rootView, id);
      if (tabBox == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another class throws
      // ClassCastException.
      return new ActivityHelpListBinding((ConstraintLayout) rootView, adBannerView, layoutTab,
          binding_layoutToolbar, tabBox, viewPager);
    }
    // If layout_tab and tabBox are both absent, the message names layout_tab, since lookups stop
    // at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
