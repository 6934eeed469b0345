/*
 * Binds a layout whose top view is a CoordinatorLayout to three members: a ConstraintLayout, a
 * nested ToolbarBinding for an included toolbar, and a FrameLayout named wevView. Inflation and
 * direct binding both go through bind. bind checks constraintLayout, then binds the toolbar, then
 * looks up wevView, stopping at the first id that is absent. All three lookups search from the top
 * view, so the toolbar and wevView are found wherever they sit below it.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * A view binding class for the layout file {@code activity_webview_mobile.xml}.
 */
public final class ActivityWebviewMobileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * A nested binding for the included toolbar rather than a view. Its own children are reached
   * through it.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final FrameLayout wevView;

  /**
   * Private, so instances are only made by bind once all three members are resolved.
   */
  private ActivityWebviewMobileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ToolbarBinding layoutToolbar,
      @NonNull FrameLayout wevView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.layoutToolbar = layoutToolbar;
    this.wevView = wevView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. The view is attached by addView when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webview_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewMobileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      // Fetched as a plain View because the nested binding, not this class, knows the include's
      // concrete type.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // An exception thrown inside ToolbarBinding.bind leaves this method directly, before wevView
      // is checked.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.wevView;
      FrameLayout wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // The cast requires the top view to be a CoordinatorLayout, or a ClassCastException is
      // thrown.
      return new ActivityWebviewMobileBinding((CoordinatorLayout) rootView, constraintLayout,
          binding_layoutToolbar, wevView);
    }
    // id holds the first id not found, in the order constraintLayout, layoutToolbar, wevView,
    // converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
