/*
 * Binds app_banner_view by inflating it straight into a parent the caller supplies, not into a
 * root of its own. That parent then serves as the binding's root: bind searches it for the dots
 * indicator and the ViewPager2, and throws a NullPointerException naming the first id not found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;

public final class AppBannerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final ViewPager2 pagerBanners;

  private AppBannerViewBinding(@NonNull View rootView, @NonNull DotsIndicator dotsIndicator,
      @NonNull ViewPager2 pagerBanners) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.pagerBanners = pagerBanners;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only this parent-taking overload exists, because the layout's views are added directly into
   * parent and parent becomes the root.
   */
  @NonNull
  public static AppBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so a null parent is checked at runtime and rejected before
    // any inflating happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches to a non-null parent, so the layout's views
    // become children of parent.
    inflater.inflate(R.layout.app_banner_view, parent);
    // Binds against parent, not against the value inflate returned, so getRoot hands back the
    // caller's own parent.
    return bind(parent);
  }

  @NonNull
  public static AppBannerViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.dots_indicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.pagerBanners;
      ViewPager2 pagerBanners = ViewBindings.findChildViewById(rootView, id);
      if (pagerBanners == null) {
        break missingId;
      }

      // No cast is made, so any View type is accepted as the root.
      return new AppBannerViewBinding(rootView, dotsIndicator, pagerBanners);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
