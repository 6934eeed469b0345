/*
 * Gives typed access to the views of the main_ads_hide layout: a pager, a dots indicator, and
 * frame and relative containers under a ConstraintLayout root. Both inflate overloads build the
 * tree and hand the root to bind. bind looks up four children by id and reuses the root for a
 * fifth field. It throws NullPointerException if any looked-up id is absent, so every public field
 * is non-null once a binding exists.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;

public final class MainAdsHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DotsIndicator adsDotsIndicator;

  /**
   * Same object as rootView; bind fills it from the root rather than from a child.
   */
  @NonNull
  public final ConstraintLayout constraintAdsLayout;

  @NonNull
  public final FrameLayout contentAds;

  @NonNull
  public final RelativeLayout layoutAds;

  @NonNull
  public final ViewPager2 pagerAds;

  private MainAdsHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull DotsIndicator adsDotsIndicator, @NonNull ConstraintLayout constraintAdsLayout,
      @NonNull FrameLayout contentAds, @NonNull RelativeLayout layoutAds,
      @NonNull ViewPager2 pagerAds) {
    this.rootView = rootView;
    this.adsDotsIndicator = adsDotsIndicator;
    this.constraintAdsLayout = constraintAdsLayout;
    this.contentAds = contentAds;
    this.layoutAds = layoutAds;
    this.pagerAds = pagerAds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainAdsHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAdsHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout-param context here; attaching happens through addView below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.main_ads_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAdsHideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ads_dots_indicator;
      DotsIndicator adsDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adsDotsIndicator == null) {
        break missingId;
      }

      // No lookup for this field: the root is cast to ConstraintLayout and reused, so a root of
      // another type throws ClassCastException.
      ConstraintLayout constraintAdsLayout = (ConstraintLayout) rootView;

      id = R.id.contentAds;
      FrameLayout contentAds = ViewBindings.findChildViewById(rootView, id);
      if (contentAds == null) {
        break missingId;
      }

      id = R.id.layoutAds;
      RelativeLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.pagerAds;
      ViewPager2 pagerAds = ViewBindings.findChildViewById(rootView, id);
      if (pagerAds == null) {
        break missingId;
      }

      return new MainAdsHideBinding((ConstraintLayout) rootView, adsDotsIndicator,
          constraintAdsLayout, contentAds, layoutAds, pagerAds);
    }
    // Checks run ads_dots_indicator, contentAds, layoutAds, pagerAds, and id keeps the last one
    // tried, so with contentAds and pagerAds both absent the message names contentAds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
