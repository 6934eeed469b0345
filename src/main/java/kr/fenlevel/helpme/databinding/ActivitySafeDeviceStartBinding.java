/*
 * Binds the activity_safe_device_start layout, which has a RelativeLayout root, to typed, final
 * references for its banner, start button, a text view and a DisableSwipeViewPager. inflate
 * creates the tree and passes it to bind. bind resolves the four IDs in order and returns the
 * binding only if all are present; otherwise it throws for the first one missing.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;
import kr.fenlevel.helpme.libs.DisableSwipeViewPager;

public final class ActivitySafeDeviceStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final TextView txtNotYetSafeDevice;

  @NonNull
  public final DisableSwipeViewPager viewPager;

  /**
   * The constructor is reached only from bind, once all four views have been found, which keeps
   * every field non-null.
   */
  private ActivitySafeDeviceStartBinding(@NonNull RelativeLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnStart,
      @NonNull TextView txtNotYetSafeDevice, @NonNull DisableSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnStart = btnStart;
    this.txtNotYetSafeDevice = txtNotYetSafeDevice;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeDeviceStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always attaches as false so that it returns the layout root. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_safe_device_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout. Example: with viewPager missing, the
   * first three lookups pass, id is left as R.id.viewPager, and the exception names that resource.
   */
  @NonNull
  public static ActivitySafeDeviceStartBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.txtNotYetSafeDevice;
      TextView txtNotYetSafeDevice = ViewBindings.findChildViewById(rootView, id);
      if (txtNotYetSafeDevice == null) {
        break missingId;
      }

      id = R.id.viewPager;
      DisableSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySafeDeviceStartBinding((RelativeLayout) rootView, adBannerView, btnStart,
          txtNotYetSafeDevice, viewPager);
    }
    // This line is reached only through a break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
