/*
 * Gives typed access to the activity_login_help layout. inflate builds the tree, and bind finds
 * the included toolbar and wraps it in a ToolbarBinding. It then finds the RecyclerView before the
 * private constructor stores both. The toolbar is resolved first, so if both ids are missing, the
 * error names layoutToolbar.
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

public final class ActivityLoginHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * Stored exactly as found; nothing in this binding sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView listHelps;

  private ActivityLoginHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listHelps) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.listHelps = listHelps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout's root. A non-null parent only shapes
    // its layout params, and parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginHelpBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Built before listHelps is checked, so a missing listHelps still throws after this nested
      // binding was made, and that binding is then dropped.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listHelps;
      RecyclerView listHelps = ViewBindings.findChildViewById(rootView, id);
      if (listHelps == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if rootView is of another class.
      return new ActivityLoginHelpBinding((LinearLayout) rootView, binding_layoutToolbar,
          listHelps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
