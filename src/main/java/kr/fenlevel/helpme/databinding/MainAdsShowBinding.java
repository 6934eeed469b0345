/*
 * Gives typed access to the views of the main_ads_show layout: a pager, a dots indicator, a frame
 * container and a relative container, all inside a ConstraintLayout root. inflate creates the tree
 * and passes its root to bind. bind searches for four child ids in a fixed order and fills the
 * fifth field with the root itself. It throws on the first id it cannot find, so a binding only
 * exists when all fields hold views.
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

public final class MainAdsShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DotsIndicator adsDotsIndicator;

  /**
   * The same view as rootView; bind takes it from the root, not from a child search.
   */
  @NonNull
  public final ConstraintLayout constraintAdsLayout;

  @NonNull
  public final FrameLayout contentAds;

  @NonNull
  public final RelativeLayout layoutAds;

  @NonNull
  public final ViewPager2 pagerAds;

  private MainAdsShowBinding(@NonNull ConstraintLayout rootView,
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
  public static MainAdsShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainAdsShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching applies the parent's layout params; the root is
    // added to parent only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.main_ads_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainAdsShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ads_dots_indicator;
      DotsIndicator adsDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adsDotsIndicator == null) {
        break missingId;
      }

      // The root is reused here through a cast, so a root that is not a ConstraintLayout throws
      // ClassCastException.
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

      return new MainAdsShowBinding((ConstraintLayout) rootView, adsDotsIndicator,
          constraintAdsLayout, contentAds, layoutAds, pagerAds);
    }
    // The lookup order is ads_dots_indicator, contentAds, layoutAds, pagerAds; if layoutAds and
    // pagerAds are both missing, only layoutAds is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
