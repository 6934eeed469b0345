/*
 * Binds the activity_agreement layout, whose root is a CoordinatorLayout, to typed fields: an ad
 * banner, a back ImageButton, an inner ConstraintLayout, a TabLayout and its LinearLayout box, a
 * title TextView and a ViewPager2. Unlike the sibling bindings here it has no nested toolbar
 * binding; the back button and title are plain views found directly. inflate builds the tree, and
 * bind resolves all seven children in order, then either returns the instance or throws for the
 * first missing one.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityAgreementBinding implements ViewBinding {
  /**
   * The view that bind received, kept private and handed back by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout tabLayoutBox;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAgreementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ImageButton btnBack,
      @NonNull ConstraintLayout constraintLayout, @NonNull TabLayout tabLayout,
      @NonNull LinearLayout tabLayoutBox, @NonNull TextView textTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBack = btnBack;
    this.constraintLayout = constraintLayout;
    this.tabLayout = tabLayout;
    this.tabLayoutBox = tabLayoutBox;
    this.textTitle = textTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches. attachToParent is honoured by the addView
    // call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Seven lookups run in field order, and each writes its id before searching. Whichever lookup
    // fails first is the one reported, even if later views would also be missing.
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // This ConstraintLayout is a child found by id, not the root; the root of this binding is
      // the CoordinatorLayout.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutBox;
      LinearLayout tabLayoutBox = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutBox == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast requires rootView to be a
      // CoordinatorLayout.
      return new ActivityAgreementBinding((CoordinatorLayout) rootView, adBannerView, btnBack,
          constraintLayout, tabLayout, tabLayoutBox, textTitle, viewPager);
    }
    // The integer id is turned into its resource name so the exception message names the view, for
    // example the textTitle entry when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
