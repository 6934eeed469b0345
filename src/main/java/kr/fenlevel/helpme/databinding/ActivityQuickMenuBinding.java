/*
 * Wraps the activity_quick_menu layout: a LinearLayout root holding an AdBannerView, an included
 * toolbar and a RecyclerView. The inflate overloads inflate the layout and pass its root to bind.
 * bind resolves the three ids in order and builds the binding, or throws with the name of the
 * first id that is absent.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;
import kr.fenlevel.helpme.libs.AdBannerView;

public final class ActivityQuickMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's AdBannerView, so the view found under this id must be that class or the
   * lookup's cast fails.
   */
  @NonNull
  public final AdBannerView adBannerView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listQuickMenus;

  private ActivityQuickMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AdBannerView adBannerView, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listQuickMenus) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.layoutToolbar = layoutToolbar;
    this.listQuickMenus = listQuickMenus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's root. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_quick_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.adBannerView;
      AdBannerView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // The included toolbar is bound only once its view is known to exist.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listQuickMenus;
      RecyclerView listQuickMenus = ViewBindings.findChildViewById(rootView, id);
      if (listQuickMenus == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, unlike the ConstraintLayout roots of the other
      // bindings, or the cast throws ClassCastException.
      return new ActivityQuickMenuBinding((LinearLayout) rootView, adBannerView,
          binding_layoutToolbar, listQuickMenus);
    }
    // Reached only by a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
