/*
 * Binds the marker_mask_info layout, exposing eight required child views of a RelativeLayout root
 * through public final fields. The inflate overloads inflate the layout and delegate to bind,
 * which checks each view in turn and throws on the first one absent. Since every field is set only
 * after all lookups succeed, code holding a binding can use any field without a null check.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class MarkerMaskInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView btnNavigation;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView remain;

  @NonNull
  public final ImageView typeIcon;

  /**
   * Private, and called only from bind once every view has been found.
   */
  private MarkerMaskInfoBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull ImageView btnNavigation, @NonNull TextView date, @NonNull ImageView icon,
      @NonNull LinearLayout infoBox, @NonNull TextView name, @NonNull TextView remain,
      @NonNull ImageView typeIcon) {
    this.rootView = rootView;
    this.address = address;
    this.btnNavigation = btnNavigation;
    this.date = date;
    this.icon = icon;
    this.infoBox = infoBox;
    this.name = name;
    this.remain = remain;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerMaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerMaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but attaches nothing, so bind receives the
    // layout root; a true attachToParent with a null parent fails on the addView call.
    View root = inflater.inflate(R.layout.marker_mask_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerMaskInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Eight lookups in a fixed order: address, btnNavigation, date, icon, infoBox, name, remain,
    // typeIcon. A break leaves the block with id at the first missing one, so if date is absent
    // the error names date, and icon onward are never looked up.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.btnNavigation;
      ImageView btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.infoBox;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remain;
      TextView remain = ViewBindings.findChildViewById(rootView, id);
      if (remain == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // Only reachable when no break fired; the cast throws ClassCastException for a root that is
      // not a RelativeLayout.
      return new MarkerMaskInfoBinding((RelativeLayout) rootView, address, btnNavigation, date,
          icon, infoBox, name, remain, typeIcon);
    }
    // Resolves the recorded id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
