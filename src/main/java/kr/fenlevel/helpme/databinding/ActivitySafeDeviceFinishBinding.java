/*
 * Binds the activity_safe_device_finish layout to typed fields for its CoordinatorLayout root and
 * seven child views. inflate builds the view tree and hands its root to bind. bind looks up each
 * child by id and stops at the first missing one with a NullPointerException naming it. Otherwise
 * it passes all the views to the private constructor. The fields match the connect screen's
 * binding minus the toolbar, progress bar and device-state text.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivitySafeDeviceFinishBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageDevice;

  @NonNull
  public final LinearLayout layoutSafeRing;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so bind is the only path to an instance; each view is stored unchanged in the
   * matching final field.
   */
  private ActivitySafeDeviceFinishBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnOk,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageDevice,
      @NonNull LinearLayout layoutSafeRing, @NonNull LinearLayout layoutTitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnOk = btnOk;
    this.constraintLayout = constraintLayout;
    this.imageDevice = imageDevice;
    this.layoutSafeRing = layoutSafeRing;
    this.layoutTitle = layoutTitle;
    this.textTitle = textTitle;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeDeviceFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than parent, which
    // is the view bind must search from.
    View root = inflater.inflate(R.layout.activity_safe_device_finish, parent, false);
    // Requires a non-null parent whenever the flag is true. Adding happens before bind, so a later
    // missing-view error leaves the root attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafeDeviceFinishBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      // Checks run top to bottom. For example, with imageDevice and textTitle both absent, the
      // error names imageDevice because the block is left at that check.
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageDevice;
      ImageView imageDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageDevice == null) {
        break missingId;
      }

      id = R.id.layoutSafeRing;
      LinearLayout layoutSafeRing = ViewBindings.findChildViewById(rootView, id);
      if (layoutSafeRing == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast needs a CoordinatorLayout root; any other root class throws ClassCastException
      // here.
      return new ActivitySafeDeviceFinishBinding((CoordinatorLayout) rootView, adBannerView, btnOk,
          constraintLayout, imageDevice, layoutSafeRing, layoutTitle, textTitle);
    }
    // getResourceName turns the int id into package:type/entry form, such as
    // kr.fenlevel.helpme:id/btnOk when that button is missing, and concat appends it to the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
