/*
 * Binds a layout with a ConstraintLayout top view to two members: a nested ToolbarBinding for an
 * included toolbar, and a FrameLayout named wevView. Inflation and direct binding both pass
 * through bind. bind finds and binds the toolbar first, then looks up wevView, and throws naming
 * the first id it cannot find.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

/**
 * A view binding class for the layout file {@code activity_webview.xml}.
 */
public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included toolbar, so its views are reached through its own fields.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final FrameLayout wevView;

  /**
   * Private, so the only way to get an instance is through bind.
   */
  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull FrameLayout wevView) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.wevView = wevView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params and adds the view itself when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layoutToolbar;
      // The include's root is fetched as a plain View and handed to the nested binding, which
      // resolves its own children.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // An exception thrown inside ToolbarBinding.bind leaves this method directly, before wevView
      // is looked up.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.wevView;
      FrameLayout wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // The cast requires the top view to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, binding_layoutToolbar, wevView);
    }
    // id holds whichever id was not found, either layoutToolbar or wevView, turned into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
