/*
 * Wraps the activity_safe_device_setting layout in one object that holds a typed, final reference
 * to each named view, plus the root LinearLayout. Callers get an instance from inflate, which
 * builds the view tree and passes its root to bind, or they call bind directly on a tree that
 * already exists. bind looks up every view by ID and wraps the included toolbar in a nested
 * ToolbarBinding. It then either returns a fully populated binding or throws, naming the first ID
 * it could not find. The instance keeps no state beyond these references.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivitySafeDeviceSettingBinding implements ViewBinding {
  /**
   * The root of the inflated layout is kept private and exposed through getRoot, which returns it
   * typed as a LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final LinearLayout btnBox;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final Button btnFirmwareUpdate;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView imageDevice;

  @NonNull
  public final ImageView imageDeviceBattery;

  @NonNull
  public final LinearLayout layoutBatteryBox;

  @NonNull
  public final LinearLayout layoutEditName;

  @NonNull
  public final LinearLayout layoutFirmwareUpdate;

  @NonNull
  public final RelativeLayout layoutFirmwareUpdateAlert;

  @NonNull
  public final LinearLayout layoutSafeRing;

  /**
   * This holds the binding built from the included toolbar view, not the view itself; bind creates
   * it with ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearLayout layoutToolbarBox;

  @NonNull
  public final LinearProgressIndicator progressFirmwareUpdate;

  @NonNull
  public final TextView textDeviceBattery;

  @NonNull
  public final TextView textDeviceName;

  @NonNull
  public final TextView textFirmwareUpdate;

  @NonNull
  public final TextView textFirmwareUpdateAlert;

  private ActivitySafeDeviceSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull LinearLayout btnBox,
      @NonNull Button btnDisconnect, @NonNull Button btnFirmwareUpdate, @NonNull Button btnUpdate,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText editName,
      @NonNull ImageView imageDevice, @NonNull ImageView imageDeviceBattery,
      @NonNull LinearLayout layoutBatteryBox, @NonNull LinearLayout layoutEditName,
      @NonNull LinearLayout layoutFirmwareUpdate,
      @NonNull RelativeLayout layoutFirmwareUpdateAlert, @NonNull LinearLayout layoutSafeRing,
      @NonNull ToolbarBinding layoutToolbar, @NonNull LinearLayout layoutToolbarBox,
      @NonNull LinearProgressIndicator progressFirmwareUpdate,
      @NonNull TextView textDeviceBattery, @NonNull TextView textDeviceName,
      @NonNull TextView textFirmwareUpdate, @NonNull TextView textFirmwareUpdateAlert) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnBox = btnBox;
    this.btnDisconnect = btnDisconnect;
    this.btnFirmwareUpdate = btnFirmwareUpdate;
    this.btnUpdate = btnUpdate;
    this.constraintLayout = constraintLayout;
    this.editName = editName;
    this.imageDevice = imageDevice;
    this.imageDeviceBattery = imageDeviceBattery;
    this.layoutBatteryBox = layoutBatteryBox;
    this.layoutEditName = layoutEditName;
    this.layoutFirmwareUpdate = layoutFirmwareUpdate;
    this.layoutFirmwareUpdateAlert = layoutFirmwareUpdateAlert;
    this.layoutSafeRing = layoutSafeRing;
    this.layoutToolbar = layoutToolbar;
    this.layoutToolbarBox = layoutToolbarBox;
    this.progressFirmwareUpdate = progressFirmwareUpdate;
    this.textDeviceBattery = textDeviceBattery;
    this.textDeviceName = textDeviceName;
    this.textFirmwareUpdate = textFirmwareUpdate;
    this.textFirmwareUpdateAlert = textFirmwareUpdateAlert;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root is detached and the caller
   * decides where it goes.
   */
  @NonNull
  public static ActivitySafeDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always attaches as false, because LayoutInflater.inflate would otherwise
    // return the parent instead of the layout's own root, and bind needs that root. The parent is
    // still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.activity_safe_device_setting, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only if every view is found under rootView, which must be this layout's
   * LinearLayout root or the final cast throws ClassCastException. Example: if btnUpdate is
   * absent, the five lookups up to it run, id is left as R.id.btnUpdate, and the call throws a
   * NullPointerException reading "Missing required view with ID: kr.fenlevel.helpme:id/btnUpdate".
   */
  @NonNull
  public static ActivitySafeDeviceSettingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is written before each lookup so that, after a break, it still holds the ID that failed.
    // Only that first missing ID is reported, even if later ones are also absent.
    missingId: {
      id = R.id.adBannerView;
      // findChildViewById returns its result as the type of the receiving variable, so a view of
      // another class under this ID fails here with ClassCastException rather than becoming null.
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnBox;
      LinearLayout btnBox = ViewBindings.findChildViewById(rootView, id);
      if (btnBox == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnFirmwareUpdate;
      Button btnFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.imageDevice;
      ImageView imageDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageDevice == null) {
        break missingId;
      }

      id = R.id.imageDeviceBattery;
      ImageView imageDeviceBattery = ViewBindings.findChildViewById(rootView, id);
      if (imageDeviceBattery == null) {
        break missingId;
      }

      id = R.id.layoutBatteryBox;
      LinearLayout layoutBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatteryBox == null) {
        break missingId;
      }

      id = R.id.layoutEditName;
      LinearLayout layoutEditName = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditName == null) {
        break missingId;
      }

      id = R.id.layoutFirmwareUpdate;
      LinearLayout layoutFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.layoutFirmwareUpdateAlert;
      RelativeLayout layoutFirmwareUpdateAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirmwareUpdateAlert == null) {
        break missingId;
      }

      id = R.id.layoutSafeRing;
      LinearLayout layoutSafeRing = ViewBindings.findChildViewById(rootView, id);
      if (layoutSafeRing == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // The included toolbar is fetched as a plain View because the next step wraps it with
      // ToolbarBinding.bind rather than storing it directly.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises ends this
      // call before layoutToolbarBox is checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.layoutToolbarBox;
      LinearLayout layoutToolbarBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbarBox == null) {
        break missingId;
      }

      id = R.id.progressFirmwareUpdate;
      LinearProgressIndicator progressFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (progressFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.textDeviceBattery;
      TextView textDeviceBattery = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceBattery == null) {
        break missingId;
      }

      id = R.id.textDeviceName;
      TextView textDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceName == null) {
        break missingId;
      }

      id = R.id.textFirmwareUpdate;
      TextView textFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.textFirmwareUpdateAlert;
      TextView textFirmwareUpdateAlert = ViewBindings.findChildViewById(rootView, id);
      if (textFirmwareUpdateAlert == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast assumes the layout's root is a
      // LinearLayout.
      return new ActivitySafeDeviceSettingBinding((LinearLayout) rootView, adBannerView, btnBox,
          btnDisconnect, btnFirmwareUpdate, btnUpdate, constraintLayout, editName, imageDevice,
          imageDeviceBattery, layoutBatteryBox, layoutEditName, layoutFirmwareUpdate,
          layoutFirmwareUpdateAlert, layoutSafeRing, binding_layoutToolbar, layoutToolbarBox,
          progressFirmwareUpdate, textDeviceBattery, textDeviceName, textFirmwareUpdate,
          textFirmwareUpdateAlert);
    }
    // Turns the numeric ID into its full resource name, in the form package:id/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
