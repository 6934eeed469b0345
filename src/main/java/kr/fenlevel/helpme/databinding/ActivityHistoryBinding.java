/*
 * Binds the activity_history layout to six required views, two of which are included layouts
 * wrapped in their own bindings (the list header and the toolbar). inflate creates the tree and
 * passes its root to bind. bind resolves every id under that root in a fixed order, nests the two
 * sub-bindings, and passes everything to the private constructor. A missing view stops
 * construction with a NullPointerException, so callers never receive a binding with a null field.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout layoutContent;

  /**
   * Holds a ListHeaderHistoryBinding built from the included header view, not the view itself, so
   * the header's inner views are accessed through it.
   */
  @NonNull
  public final ListHeaderHistoryBinding layoutHeader;

  /**
   * Refers to the SwipeRefreshLayout that wraps the list. This binding only holds the reference
   * and sets no listener or refresh state on it.
   */
  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listHistory;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout layoutContent, @NonNull ListHeaderHistoryBinding layoutHeader,
      @NonNull SwipeRefreshLayout layoutSwipe, @NonNull ToolbarBinding layoutToolbar,
      @NonNull RecyclerView listHistory, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutHeader = layoutHeader;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listHistory = listHistory;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent=false still uses parent for layout params. Attachment, if
    // requested, happens afterwards so the result always goes through bind; attachToParent=true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out, id names
    // that view. Example: if layoutContent and layoutHeader are found but layoutSwipe is not, the
    // block exits with id == R.id.layoutSwipe, and the message reports that name.
    missingId: {
      id = R.id.layoutContent;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // The header's nested bind runs as soon as its root is found. If the header lacks one of its
      // own views, that failure is thrown here, before layoutSwipe and the later views are
      // checked.
      ListHeaderHistoryBinding binding_layoutHeader = ListHeaderHistoryBinding.bind(layoutHeader);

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
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listHistory;
      RecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // Arguments go in the constructor's positional order. The layout root must be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityHistoryBinding((ConstraintLayout) rootView, layoutContent,
          binding_layoutHeader, layoutSwipe, binding_layoutToolbar, listHistory,
          textViewEmptyData);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
