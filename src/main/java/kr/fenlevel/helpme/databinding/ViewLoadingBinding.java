/*
 * Binds the view_loading layout, a RelativeLayout root holding an AVLoadingIndicatorView with id
 * loading. boxLoading and getRoot both return the root itself, so the indicator is the only real
 * lookup. inflate inflates detached, optionally attaches the root to the parent, and then calls
 * bind. bind throws a NullPointerException naming loading if the indicator is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ViewLoadingBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  private final android.widget.RelativeLayout rootView;

  /**
   * The same object as rootView, assigned from the root in bind rather than found by id.
   */
  @NonNull
  public final android.widget.RelativeLayout boxLoading;

  @NonNull
  public final com.wang.avi.AVLoadingIndicatorView loading;

  private ViewLoadingBinding(@NonNull android.widget.RelativeLayout rootView,
      @NonNull android.widget.RelativeLayout boxLoading,
      @NonNull com.wang.avi.AVLoadingIndicatorView loading) {
    this.rootView = rootView;
    this.boxLoading = boxLoading;
    this.loading = loading;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type throws a ClassCastException before the
      // loading check runs.
      android.widget.RelativeLayout boxLoading = (android.widget.RelativeLayout) rootView;

      id = R.id.loading;
      // If the element with this id is not an AVLoadingIndicatorView, this assignment throws a
      // ClassCastException.
      com.wang.avi.AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new ViewLoadingBinding((android.widget.RelativeLayout) rootView, boxLoading, loading);
    }
    // Only reachable when loading was absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
