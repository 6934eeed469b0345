/*
 * Gives typed access to the views of the main_banner_large_show layout: a close button, a pager,
 * its dots indicator, a frame container and a linear container, inside a ConstraintLayout root.
 * The inflate overloads create the tree and pass the root to bind. bind finds the five children by
 * id one after another and stores the root a second time as constraintBannerLargeLayout. Any
 * missing id stops bind with a NullPointerException that names it, so every field of an existing
 * binding refers to a real view.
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

public final class MainBannerLargeShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  /**
   * Holds the root view again under its own name; bind assigns it from the root, not from a child
   * search.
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

  private MainBannerLargeShowBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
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
  public static MainBannerLargeShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBannerLargeShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout-param context during inflation; the root is attached to it
    // afterwards through addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.main_banner_large_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBannerLargeShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Taken by casting the root, so a root of any type other than ConstraintLayout throws
      // ClassCastException.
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

      // The root is passed twice, once as rootView and once as constraintBannerLargeLayout.
      return new MainBannerLargeShowBinding((ConstraintLayout) rootView, btnClose,
          constraintBannerLargeLayout, contentLarge, dotsIndicator, layoutLarge, pagerLarge);
    }
    // The lookup order is btnClose, contentLarge, dots_indicator, layoutLarge, pagerLarge; when
    // btnClose and layoutLarge are both missing, the message names btnClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
