/*
 * Binds dialog_child_device_icon_guide to a holder of its RelativeLayout root, an OK button and
 * five icon image views. The inflate overloads produce the view tree and pass it to bind. bind
 * checks btnOk and then iconData, iconGps, iconPower, iconUpdate and iconWifi in that order, and
 * either constructs the holder or throws for the first missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class DialogChildDeviceIconGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView iconData;

  @NonNull
  public final ImageView iconGps;

  @NonNull
  public final ImageView iconPower;

  @NonNull
  public final ImageView iconUpdate;

  @NonNull
  public final ImageView iconWifi;

  private DialogChildDeviceIconGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOk, @NonNull ImageView iconData, @NonNull ImageView iconGps,
      @NonNull ImageView iconPower, @NonNull ImageView iconUpdate, @NonNull ImageView iconWifi) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.iconData = iconData;
    this.iconGps = iconGps;
    this.iconPower = iconPower;
    this.iconUpdate = iconUpdate;
    this.iconWifi = iconWifi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChildDeviceIconGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChildDeviceIconGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the returned view as the layout root, which
    // bind needs. Attaching is left to addView below, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_child_device_icon_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChildDeviceIconGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup either continues or records its id and breaks to the throw below. No lookup is
    // retried, and later children are not searched after the first miss.
    missingId: {
      Button btnOk = ViewBindings.findChildViewById(rootView, R.id.btnOk);
      if (btnOk == null) {
        id = R.id.btnOk;
        break missingId;
      }

      ImageView iconData = ViewBindings.findChildViewById(rootView, R.id.iconData);
      if (iconData == null) {
        id = R.id.iconData;
        break missingId;
      }

      ImageView iconGps = ViewBindings.findChildViewById(rootView, R.id.iconGps);
      if (iconGps == null) {
        id = R.id.iconGps;
        break missingId;
      }

      ImageView iconPower = ViewBindings.findChildViewById(rootView, R.id.iconPower);
      if (iconPower == null) {
        id = R.id.iconPower;
        break missingId;
      }

      ImageView iconUpdate = ViewBindings.findChildViewById(rootView, R.id.iconUpdate);
      if (iconUpdate == null) {
        id = R.id.iconUpdate;
        break missingId;
      }

      // Worked case: if iconPower and iconWifi are both absent, the chain of checks stops at
      // iconPower. The message then names id/iconPower, and iconUpdate and iconWifi are never
      // looked up.
      ImageView iconWifi = ViewBindings.findChildViewById(rootView, R.id.iconWifi);
      if (iconWifi == null) {
        id = R.id.iconWifi;
        break missingId;
      }

      return new DialogChildDeviceIconGuideBinding((RelativeLayout) rootView, btnOk, iconData,
          iconGps, iconPower, iconUpdate, iconWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
