/*
 * Binds ad_sample_bottom_banner, a LinearLayout holding an ImageView and a plain View. Both
 * inflate overloads end in bind, which looks up the two ids in order and throws a
 * NullPointerException naming the first absent one, so an instance always has both fields set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class AdSampleBottomBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBanner;

  /**
   * Bound only as the base View type, so a widget of any type under this id satisfies bind.
   */
  @NonNull
  public final View bannerLine;

  private AdSampleBottomBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBanner,
      @NonNull View bannerLine) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.bannerLine = bannerLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdSampleBottomBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdSampleBottomBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned; it is added to parent by hand when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_sample_bottom_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdSampleBottomBannerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.adBanner;
      ImageView adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.bannerLine;
      View bannerLine = ViewBindings.findChildViewById(rootView, id);
      if (bannerLine == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new AdSampleBottomBannerBinding((LinearLayout) rootView, adBanner, bannerLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
