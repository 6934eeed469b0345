/*
 * Wraps the activity_safe_device_setting_name layout, whose root is a CoordinatorLayout, in an
 * object holding one typed, final reference per named view, including a SelectPickerView and an
 * AdBannerView. inflate builds the tree and hands its root to bind, and bind can also be called on
 * a tree inflated elsewhere. bind checks each ID in field order and either returns a fully
 * populated binding or throws for the first one missing.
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
import kr.fenlevel.helpme.libs.SelectPickerView;

public final class ActivitySafeDeviceSettingNameBinding implements ViewBinding {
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
  public final SelectPickerView pickerDeviceName;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textDeviceState;

  @NonNull
  public final TextView textTitle;

  /**
   * The constructor is private and called only from bind after all lookups succeed, so no field is
   * ever null.
   */
  private ActivitySafeDeviceSettingNameBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnOk,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageDevice,
      @NonNull LinearLayout layoutSafeRing, @NonNull LinearLayout layoutTitle,
      @NonNull SelectPickerView pickerDeviceName, @NonNull TextView textDeviceName,
      @NonNull TextView textDeviceState, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnOk = btnOk;
    this.constraintLayout = constraintLayout;
    this.imageDevice = imageDevice;
    this.layoutSafeRing = layoutSafeRing;
    this.layoutTitle = layoutTitle;
    this.pickerDeviceName = pickerDeviceName;
    this.textDeviceName = textDeviceName;
    this.textDeviceState = textDeviceState;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeDeviceSettingNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so attachToParent must stay false here; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceSettingNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always attaches as false so that the layout's own root is returned, not
    // parent. When attaching is requested, addView does it afterwards, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_safe_device_setting_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding for an existing tree whose root must be a CoordinatorLayout, or the final
   * cast throws ClassCastException. Example: if pickerDeviceName is absent, the six earlier
   * lookups succeed, id stays R.id.pickerDeviceName, and the thrown message ends with that ID's
   * resource name.
   */
  @NonNull
  public static ActivitySafeDeviceSettingNameBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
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

      id = R.id.pickerDeviceName;
      // The declared type of the variable fixes the type findChildViewById returns, so a view
      // under this ID that is not a SelectPickerView throws ClassCastException instead of breaking
      // to the error.
      SelectPickerView pickerDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (pickerDeviceName == null) {
        break missingId;
      }

      id = R.id.textDeviceName;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.textDeviceState;
      TextView textDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceState == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ActivitySafeDeviceSettingNameBinding((CoordinatorLayout) rootView, adBannerView,
          btnOk, constraintLayout, imageDevice, layoutSafeRing, layoutTitle, pickerDeviceName,
          textDeviceName, textDeviceState, textTitle);
    }
    // id still holds the ID of the first failed lookup, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
