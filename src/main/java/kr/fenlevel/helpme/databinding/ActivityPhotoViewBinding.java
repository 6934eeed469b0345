/*
 * Inflates the activity_photo_view layout, whose root is itself the HackyViewPager, and exposes
 * that pager both as the root and as the viewPager field. No child lookup is needed, so bind only
 * checks for null and casts.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.HackyViewPager;

public final class ActivityPhotoViewBinding implements ViewBinding {
  @NonNull
  private final HackyViewPager rootView;

  /**
   * Refers to the same object as rootView, since the pager is the root of the layout.
   */
  @NonNull
  public final HackyViewPager viewPager;

  private ActivityPhotoViewBinding(@NonNull HackyViewPager rootView,
      @NonNull HackyViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public HackyViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than HackyViewPager fails here with a ClassCastException.
    HackyViewPager viewPager = (HackyViewPager) rootView;

    return new ActivityPhotoViewBinding((HackyViewPager) rootView, viewPager);
  }
}
