/*
 * Binds app_bar_main, a CoordinatorLayout holding two included layouts and two text views. bind
 * looks up four ids in order. The included layouts are wrapped in ContentMainBinding and
 * ToolbarBinding, each bound right after its null check, while the two TextViews are stored
 * directly. Any id not found stops bind with a NullPointerException naming it, and only a full set
 * of found views produces an instance.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included content layout; its children are reached through it rather
   * than through this class.
   */
  @NonNull
  public final ContentMainBinding contentMain;

  /**
   * Nested toolbar binding, the same ToolbarBinding type that ActivityZoneBinding uses for its own
   * R.id.layoutToolbar.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textGeoText;

  @NonNull
  public final TextView textTestMode;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentMainBinding contentMain, @NonNull ToolbarBinding layoutToolbar,
      @NonNull TextView textGeoText, @NonNull TextView textTestMode) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.layoutToolbar = layoutToolbar;
    this.textGeoText = textGeoText;
    this.textTestMode = textTestMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the CoordinatorLayout root is returned; attachToParent true adds it
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.contentMain;
      View contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }
      // This nested bind runs before layoutToolbar is looked up, so an exception it throws comes
      // ahead of any later missing id.
      ContentMainBinding binding_contentMain = ContentMainBinding.bind(contentMain);

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.textGeoText;
      TextView textGeoText = ViewBindings.findChildViewById(rootView, id);
      if (textGeoText == null) {
        break missingId;
      }

      id = R.id.textTestMode;
      TextView textTestMode = ViewBindings.findChildViewById(rootView, id);
      if (textTestMode == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new AppBarMainBinding((CoordinatorLayout) rootView, binding_contentMain,
          binding_layoutToolbar, textGeoText, textTestMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id still set to the lookup that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
