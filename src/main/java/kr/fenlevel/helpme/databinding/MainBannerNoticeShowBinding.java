/*
 * Wraps the views of the main_banner_notice_show layout in one object with typed final fields,
 * using the same field set and lookup order as MainBannerNoticeHideBinding. inflate builds the
 * layout and passes its root to bind, and bind can also be called on a root inflated elsewhere.
 * Each id is checked in turn, and the first one that is absent ends the search with a
 * NullPointerException naming it. The private constructor therefore only ever receives views that
 * were found.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;

public final class MainBannerNoticeShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNaverClose;

  @NonNull
  public final ImageButton btnNoticeClose;

  @NonNull
  public final TextView btnTodayClose;

  /**
   * Holds the root itself, cast by bind, rather than a separate child view.
   */
  @NonNull
  public final ConstraintLayout constraintBannerNoticeLayout;

  @NonNull
  public final FrameLayout contentNotice;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final LinearLayout layoutNotice;

  @NonNull
  public final ViewPager2 pagerNotice;

  /**
   * Private, so the only way to get an instance is through bind or the inflate methods that call
   * it.
   */
  private MainBannerNoticeShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNaverClose, @NonNull ImageButton btnNoticeClose,
      @NonNull TextView btnTodayClose, @NonNull ConstraintLayout constraintBannerNoticeLayout,
      @NonNull FrameLayout contentNotice, @NonNull DotsIndicator dotsIndicator,
      @NonNull LinearLayout layoutNotice, @NonNull ViewPager2 pagerNotice) {
    this.rootView = rootView;
    this.btnNaverClose = btnNaverClose;
    this.btnNoticeClose = btnNoticeClose;
    this.btnTodayClose = btnTodayClose;
    this.constraintBannerNoticeLayout = constraintBannerNoticeLayout;
    this.contentNotice = contentNotice;
    this.dotsIndicator = dotsIndicator;
    this.layoutNotice = layoutNotice;
    this.pagerNotice = pagerNotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: with no parent and no attaching, the caller must add getRoot() to a view
   * tree itself.
   */
  @NonNull
  public static MainBannerNoticeShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBannerNoticeShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here; attaching happens in the next step, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.main_banner_notice_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBannerNoticeShowBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: a break jumps past the return to the error path below, so one throw serves
    // all lookups.
    missingId: {
      id = R.id.btnNaverClose;
      TextView btnNaverClose = ViewBindings.findChildViewById(rootView, id);
      if (btnNaverClose == null) {
        break missingId;
      }

      id = R.id.btnNoticeClose;
      ImageButton btnNoticeClose = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeClose == null) {
        break missingId;
      }

      id = R.id.btnTodayClose;
      TextView btnTodayClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTodayClose == null) {
        break missingId;
      }

      // The root is cast here, not looked up by id. A root of another type throws
      // ClassCastException at this point, after the first three lookups have succeeded.
      ConstraintLayout constraintBannerNoticeLayout = (ConstraintLayout) rootView;

      id = R.id.contentNotice;
      FrameLayout contentNotice = ViewBindings.findChildViewById(rootView, id);
      if (contentNotice == null) {
        break missingId;
      }

      // The layout id is dots_indicator, while the field is dotsIndicator.
      id = R.id.dots_indicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.layoutNotice;
      LinearLayout layoutNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

      id = R.id.pagerNotice;
      ViewPager2 pagerNotice = ViewBindings.findChildViewById(rootView, id);
      if (pagerNotice == null) {
        break missingId;
      }

      return new MainBannerNoticeShowBinding((ConstraintLayout) rootView, btnNaverClose,
          btnNoticeClose, btnTodayClose, constraintBannerNoticeLayout, contentNotice, dotsIndicator,
          layoutNotice, pagerNotice);
    }
    // id holds the last id tried. If pagerNotice alone is missing, every earlier lookup succeeded
    // and the message ends with id/pagerNotice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
