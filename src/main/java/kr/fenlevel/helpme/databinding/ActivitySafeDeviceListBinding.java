/*
 * Binds the activity_safe_device_list layout to typed fields for a LinearLayout root and fifteen
 * required children, including two RecyclerViews and an included toolbar. inflate turns the layout
 * into views and passes the root to bind. bind looks each child up by id in field order and wraps
 * the toolbar's view in a ToolbarBinding. It then either builds the binding with every reference
 * or throws a NullPointerException naming the first id it could not find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

/**
 * A view counts as present as long as it exists under the root. Its visibility is never checked,
 * so a hidden child is still found and stored.
 */
public final class ActivitySafeDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final Button btnSafeDeviceScan;

  @NonNull
  public final RecyclerView connectedBeacons;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout layoutBannerView;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutEmptyAddDevice;

  @NonNull
  public final LinearLayout layoutEmptyScanDevice;

  @NonNull
  public final LinearLayout layoutNotiDevice;

  @NonNull
  public final LinearLayout layoutScanBox;

  @NonNull
  public final ScrollView layoutScrollView;

  /**
   * Distinct from layoutToolbarBox below. This field is the included layout wrapped in its own
   * binding, while layoutToolbarBox is a plain LinearLayout found under a separate id.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final LinearLayout layoutToolbarBox;

  @NonNull
  public final RecyclerView possableBeacons;

  @NonNull
  public final TextView textBluetoothOff;

  /**
   * Private, so instances come only from bind. Parameters follow field order, and each is stored
   * as given.
   */
  private ActivitySafeDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull Button btnSafeDeviceScan,
      @NonNull RecyclerView connectedBeacons, @NonNull ConstraintLayout constraintLayout,
      @NonNull LinearLayout layoutBannerView, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutEmptyAddDevice, @NonNull LinearLayout layoutEmptyScanDevice,
      @NonNull LinearLayout layoutNotiDevice, @NonNull LinearLayout layoutScanBox,
      @NonNull ScrollView layoutScrollView, @NonNull ToolbarBinding layoutToolbar,
      @NonNull LinearLayout layoutToolbarBox, @NonNull RecyclerView possableBeacons,
      @NonNull TextView textBluetoothOff) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.btnSafeDeviceScan = btnSafeDeviceScan;
    this.connectedBeacons = connectedBeacons;
    this.constraintLayout = constraintLayout;
    this.layoutBannerView = layoutBannerView;
    this.layoutButtons = layoutButtons;
    this.layoutEmptyAddDevice = layoutEmptyAddDevice;
    this.layoutEmptyScanDevice = layoutEmptyScanDevice;
    this.layoutNotiDevice = layoutNotiDevice;
    this.layoutScanBox = layoutScanBox;
    this.layoutScrollView = layoutScrollView;
    this.layoutToolbar = layoutToolbar;
    this.layoutToolbarBox = layoutToolbarBox;
    this.possableBeacons = possableBeacons;
    this.textBluetoothOff = textBluetoothOff;
  }

  /**
   * Returns the root typed as LinearLayout rather than the plain View declared by ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). Without a parent the inflater has nothing to build
   * layout params from, so the root's layout_ attributes apply only after a caller adds it to a
   * container.
   */
  @NonNull
  public static ActivitySafeDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with true the inflater would
    // return parent, and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.activity_safe_device_list, parent, false);
    // A true flag needs a non-null parent, since addView is called on it; the root is attached
    // before bind can throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can wrap a tree that is already on screen as well as a fresh one, because it only finds views
   * and never alters them.
   */
  @NonNull
  public static ActivitySafeDeviceListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      // The lookup order fixes which id the error reports. For example, if connectedBeacons and
      // possableBeacons are both missing, the message names connectedBeacons.
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.btnSafeDeviceScan;
      Button btnSafeDeviceScan = ViewBindings.findChildViewById(rootView, id);
      if (btnSafeDeviceScan == null) {
        break missingId;
      }

      id = R.id.connectedBeacons;
      RecyclerView connectedBeacons = ViewBindings.findChildViewById(rootView, id);
      if (connectedBeacons == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layoutBannerView;
      LinearLayout layoutBannerView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerView == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutEmptyAddDevice;
      LinearLayout layoutEmptyAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyAddDevice == null) {
        break missingId;
      }

      id = R.id.layoutEmptyScanDevice;
      LinearLayout layoutEmptyScanDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyScanDevice == null) {
        break missingId;
      }

      id = R.id.layoutNotiDevice;
      LinearLayout layoutNotiDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotiDevice == null) {
        break missingId;
      }

      id = R.id.layoutScanBox;
      LinearLayout layoutScanBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanBox == null) {
        break missingId;
      }

      id = R.id.layoutScrollView;
      ScrollView layoutScrollView = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollView == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Found as a plain View; only the include's presence is tested before the nested bind.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Any exception from ToolbarBinding.bind is not caught here. It leaves this method directly,
      // so it skips the missing-id message below, and later views such as textBluetoothOff are
      // never checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.layoutToolbarBox;
      LinearLayout layoutToolbarBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbarBox == null) {
        break missingId;
      }

      id = R.id.possableBeacons;
      RecyclerView possableBeacons = ViewBindings.findChildViewById(rootView, id);
      if (possableBeacons == null) {
        break missingId;
      }

      id = R.id.textBluetoothOff;
      TextView textBluetoothOff = ViewBindings.findChildViewById(rootView, id);
      if (textBluetoothOff == null) {
        break missingId;
      }

      // Reached after all fifteen lookups and the toolbar bind succeed. The root must still be a
      // LinearLayout, or this cast throws ClassCastException.
      return new ActivitySafeDeviceListBinding((LinearLayout) rootView, adBannerView,
          btnSafeDeviceScan, connectedBeacons, constraintLayout, layoutBannerView, layoutButtons,
          layoutEmptyAddDevice, layoutEmptyScanDevice, layoutNotiDevice, layoutScanBox,
          layoutScrollView, binding_layoutToolbar, layoutToolbarBox, possableBeacons,
          textBluetoothOff);
    }
    // The message gives the full resource name of the first missing view, for example
    // "kr.fenlevel.helpme:id/possableBeacons".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
