/*
 * Binds the activity_alert layout to typed fields: an ad banner, a nested toolbar binding, a tab
 * box, a TabLayout and a ViewPager2, all beneath a ConstraintLayout root. Its fields and checks
 * match those of the accept-tab binding. Callers get an instance either from inflate, which builds
 * the view tree, or from bind on an existing tree. Both paths end in the same id checks and throw
 * for the first absent view.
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

public final class ActivityAlertBinding implements ViewBinding {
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

  private ActivityAlertBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block stands in for an early exit on failure. A break skips the constructor call
    // and lands on the throw, with id still naming the last lookup tried.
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
      // Wrapping happens only after the null check, so ToolbarBinding.bind always receives the
      // found view.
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

      // The root must be a ConstraintLayout for this cast, and every field passed here has already
      // been checked to be non-null.
      return new ActivityAlertBinding((ConstraintLayout) rootView, adBannerView, binding_layoutToolbar,
          tabBox, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException whose message ends with the resource name
    // of its id, such as that of R.id.viewPager.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
