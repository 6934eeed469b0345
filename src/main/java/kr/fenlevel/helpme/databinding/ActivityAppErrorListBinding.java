/*
 * Binds R.layout.activity_app_error_list, whose root must be a ConstraintLayout, to four typed
 * fields. inflate builds the tree and passes its root to bind, which checks each required ID in
 * turn before constructing the binding. The view with ID layoutToolbar is not stored directly.
 * Instead it is wrapped by ToolbarBinding.bind, so its inner views are reached through a nested
 * binding.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityAppErrorListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * Holds a nested binding, not a View. The included toolbar's root is found by ID in bind and
   * passed to ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listErrors;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityAppErrorListBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listErrors, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listErrors = listErrors;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppErrorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppErrorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root is returned. The attach below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_error_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppErrorListBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.layoutSwipe;
      SwipeRefreshLayout layoutSwipe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipe == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Runs right after the layoutToolbar view is found and before listErrors is looked up.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listErrors;
      RecyclerView listErrors = ViewBindings.findChildViewById(rootView, id);
      if (listErrors == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root class throws
      // ClassCastException.
      return new ActivityAppErrorListBinding((ConstraintLayout) rootView, layoutSwipe,
          binding_layoutToolbar, listErrors, textViewEmptyData);
    }
    // id still holds the last ID assigned, which is the one whose lookup returned null. For
    // example, a layout lacking listErrors gives a message naming id/listErrors.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
