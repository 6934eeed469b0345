/*
 * Gives typed access to the views of the main_banner_large_hide layout: a close button, a pager
 * with its dots indicator, and frame and linear containers under a ConstraintLayout root. Both
 * inflate overloads build the tree and hand the root to bind. bind looks up five children by id in
 * a fixed order and reuses the root itself for constraintBannerLargeLayout. It throws
 * NullPointerException naming the first absent id, so a binding only exists once all six fields
 * are filled.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;

public final class MainBannerLargeHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  /**
   * Refers to the same view as rootView; it is never looked up among the children.
   */
  @NonNull
  public final ConstraintLayout constraintBannerLargeLayout;

  @NonNull
  public final FrameLayout contentLarge;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final LinearLayout layoutLarge;

  @NonNull
  public final ViewPager2 pagerLarge;

  private MainBannerLargeHideBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull ConstraintLayout constraintBannerLargeLayout, @NonNull FrameLayout contentLarge,
      @NonNull DotsIndicator dotsIndicator, @NonNull LinearLayout layoutLarge,
      @NonNull ViewPager2 pagerLarge) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.constraintBannerLargeLayout = constraintBannerLargeLayout;
    this.contentLarge = contentLarge;
    this.dotsIndicator = dotsIndicator;
    this.layoutLarge = layoutLarge;
    this.pagerLarge = pagerLarge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBannerLargeHideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBannerLargeHideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params for that parent without
    // adding it; addView below does the adding on request.
    View root = inflater.inflate(R.layout.main_banner_large_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBannerLargeHideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The root doubles as this field, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout constraintBannerLargeLayout = (ConstraintLayout) rootView;

      id = R.id.contentLarge;
      FrameLayout contentLarge = ViewBindings.findChildViewById(rootView, id);
      if (contentLarge == null) {
        break missingId;
      }

      id = R.id.dots_indicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.layoutLarge;
      LinearLayout layoutLarge = ViewBindings.findChildViewById(rootView, id);
      if (layoutLarge == null) {
        break missingId;
      }

      id = R.id.pagerLarge;
      ViewPager2 pagerLarge = ViewBindings.findChildViewById(rootView, id);
      if (pagerLarge == null) {
        break missingId;
      }

      // rootView and constraintBannerLargeLayout receive the same view object.
      return new MainBannerLargeHideBinding((ConstraintLayout) rootView, btnClose,
          constraintBannerLargeLayout, contentLarge, dotsIndicator, layoutLarge, pagerLarge);
    }
    // Checks run btnClose, contentLarge, dots_indicator, layoutLarge, pagerLarge; with
    // dots_indicator and pagerLarge both absent, only dots_indicator is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
