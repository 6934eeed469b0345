/*
 * Binds the toolbar_menu_zone_map layout, a LinearLayout root holding a TextView with id
 * buttonText. inflate inflates detached, optionally adds the root to the parent, and calls bind.
 * bind looks up buttonText and either returns a binding with both fields set or throws a
 * NullPointerException naming the missing id.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ToolbarMenuZoneMapBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * The only child looked up by id. Its absence makes bind throw rather than return a partial
   * binding.
   */
  @NonNull
  public final android.widget.TextView buttonText;

  private ToolbarMenuZoneMapBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.TextView buttonText) {
    this.rootView = rootView;
    this.buttonText = buttonText;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMenuZoneMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarMenuZoneMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind always receives the layout's own root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_menu_zone_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMenuZoneMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // With a single lookup, a missing-view exception can only name buttonText.
    missingId: {
      id = R.id.buttonText;
      android.widget.TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after buttonText is found, so a wrong root type
      // throws a ClassCastException here.
      return new ToolbarMenuZoneMapBinding((android.widget.LinearLayout) rootView, buttonText);
    }
    // getResourceName turns the failing id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
