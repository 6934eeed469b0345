/*
 * Wraps the activity_tutorial layout: a RelativeLayout root with a dots indicator and a
 * DisableSwipeViewPager. inflate builds the tree from the layout resource and passes it to bind.
 * bind finds both children and throws a NullPointerException naming the first one missing, so
 * callers get either a complete binding or an exception.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.DisableSwipeViewPager;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DotsIndicator indicator;

  @NonNull
  public final DisableSwipeViewPager viewPager;

  private ActivityTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull DotsIndicator indicator, @NonNull DisableSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on: the inflater always gets false, and the view is added by
    // hand just below when requested.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator;
      DotsIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The lookup result is assigned straight to the declared type. A view with this id but of
      // another class therefore fails with ClassCastException rather than the missing-view
      // message.
      DisableSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view; the cast also requires a RelativeLayout
      // root.
      return new ActivityTutorialBinding((RelativeLayout) rootView, indicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
