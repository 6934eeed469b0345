/*
 * Binds the layout_ads layout: a LinearLayout root that includes a toolbar. The toolbar is exposed
 * as a nested ToolbarBinding, not as a plain view. bind finds the included root by ID, binds it
 * with ToolbarBinding.bind, and throws naming the ID if the included view is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class LayoutAdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds a binding object for the included toolbar layout, so its children are reached
   * through this field's own members.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  private LayoutAdsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root is returned; it is attached below only on request,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdsBinding bind(@NonNull View rootView) {
    // Looks up the required included toolbar; a missing ID is reported below.
    int id;
    missingId: {
      id = R.id.layout_toolbar;
      // The lookup is typed as a plain View because it finds the included layout's root, which is
      // then passed to ToolbarBinding.bind.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Any exception thrown inside ToolbarBinding.bind surfaces from this call rather than
      // through this method's missing-ID path.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      // The cast requires the layout root to be a LinearLayout.
      return new LayoutAdsBinding((LinearLayout) rootView, binding_layoutToolbar);
    }
    // This is reached only when layout_toolbar is not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
