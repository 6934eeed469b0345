/*
 * Binds the activity_accept_tab layout to typed fields: an ad banner, a nested toolbar binding, a
 * LinearLayout tab box, a TabLayout and a ViewPager2, all under a ConstraintLayout root. inflate
 * produces the view tree and defers to bind, whose checks run in field order starting with the ad
 * banner. The first missing child stops the search and raises an exception naming its id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityAcceptTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearLayout tabBox;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAcceptTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ToolbarBinding layoutToolbar,
      @NonNull LinearLayout tabBox, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutToolbar = layoutToolbar;
    this.tabBox = tabBox;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcceptTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcceptTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater and done with addView below, so a null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_accept_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcceptTabBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // If tabBox is missing, for example, the break leaves id equal to R.id.tabBox, and the
    // tabLayout and viewPager lookups never run.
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
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.tabBox;
      LinearLayout tabBox = ViewBindings.findChildViewById(rootView, id);
      if (tabBox == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind accepts only a view of that type. Any other
      // root gives a ClassCastException after every child has been found.
      return new ActivityAcceptTabBinding((ConstraintLayout) rootView, adBannerView,
          binding_layoutToolbar, tabBox, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
