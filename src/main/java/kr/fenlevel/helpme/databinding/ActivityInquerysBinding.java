/*
 * Binds the activity_inquerys layout to a swipe container, an included toolbar, a RecyclerView and
 * an empty-data text view. inflate builds the tree and passes its root to bind. bind resolves each
 * id under that root, wraps the toolbar in a ToolbarBinding, and calls the private constructor. A
 * missing view yields a NullPointerException naming its id, so no binding is ever returned with a
 * null field.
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

public final class ActivityInquerysBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listInquerys;

  /**
   * textViewEmptyData is bound alongside the list. The binding does not decide when it is shown;
   * it only exposes the reference.
   */
  @NonNull
  public final TextView textViewEmptyData;

  private ActivityInquerysBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listInquerys, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listInquerys = listInquerys;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInquerysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInquerysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToParent=false keeps the view detached. Attachment
    // is added below if requested, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_inquerys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInquerysBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id, so after a break id identifies the view that was not found.
    // Example: if layoutSwipe and the toolbar are found but listInquerys is not, the message names
    // listInquerys.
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
      // The toolbar's nested bind runs immediately, so its own missing views throw here, before
      // listInquerys is looked up.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listInquerys;
      RecyclerView listInquerys = ViewBindings.findChildViewById(rootView, id);
      if (listInquerys == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // This requires a ConstraintLayout root; any other root type fails with ClassCastException.
      return new ActivityInquerysBinding((ConstraintLayout) rootView, layoutSwipe,
          binding_layoutToolbar, listInquerys, textViewEmptyData);
    }
    // Only a break reaches this line. getResourceName gives the id's full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
