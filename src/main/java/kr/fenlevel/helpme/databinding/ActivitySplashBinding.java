/*
 * Binds the activity_splash layout, a CoordinatorLayout root. Its two fields are both nested
 * bindings for included layouts: a ViewLoadingBinding named layoutLoading and a
 * SplashPhoneHideBinding named splashPhone. inflate builds the tree and passes it to bind. bind
 * finds each include's root by id and binds it in turn, loading view first. Callers reach actual
 * widgets only through the nested bindings.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included loading layout; its views are reached through this object's
   * own fields.
   */
  @NonNull
  public final ViewLoadingBinding layoutLoading;

  @NonNull
  public final SplashPhoneHideBinding splashPhone;

  private ActivitySplashBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewLoadingBinding layoutLoading, @NonNull SplashPhoneHideBinding splashPhone) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.splashPhone = splashPhone;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is what bind receives. When attachToParent is
    // true, addView attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layoutLoading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      // Binds the loading include before splashPhone is even looked up.
      ViewLoadingBinding binding_layoutLoading = ViewLoadingBinding.bind(layoutLoading);

      id = R.id.splashPhone;
      View splashPhone = ViewBindings.findChildViewById(rootView, id);
      if (splashPhone == null) {
        break missingId;
      }
      // Binds the phone include with SplashPhoneHideBinding, and the result is stored in the
      // splashPhone field.
      SplashPhoneHideBinding binding_splashPhone = SplashPhoneHideBinding.bind(splashPhone);

      // The root cast expects a CoordinatorLayout at the top of the layout.
      return new ActivitySplashBinding((CoordinatorLayout) rootView, binding_layoutLoading,
          binding_splashPhone);
    }
    // id is whichever include root was not found, layoutLoading or splashPhone, resolved to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
