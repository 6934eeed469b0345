/*
 * Wraps the activity_test_activity layout. inflate turns the layout resource into a view tree and
 * hands it to bind, which finds six required children by id, builds a nested toolbar binding, and
 * stores them in final fields beside the ConstraintLayout root. Callers reach the views through
 * those fields and pass getRoot() to whatever hosts the screen. Lookup runs in a fixed order and
 * stops at the first absent view with a NullPointerException, so a returned binding has every
 * field set.
 */
package kr.fenlevel.helpme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.fenlevel.helpme.R;

public final class ActivityTestActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutNotice;

  @NonNull
  public final SwipeRefreshLayout layoutSwipe;

  /**
   * Nested binding built from the child with id layoutToolbar, so the toolbar's own views are
   * reached through this object rather than as fields here.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView listActivitys;

  @NonNull
  public final TextView textNotice;

  @NonNull
  public final TextView textViewEmptyData;

  private ActivityTestActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutNotice, @NonNull SwipeRefreshLayout layoutSwipe,
      @NonNull ToolbarBinding layoutToolbar, @NonNull RecyclerView listActivitys,
      @NonNull TextView textNotice, @NonNull TextView textViewEmptyData) {
    this.rootView = rootView;
    this.layoutNotice = layoutNotice;
    this.layoutSwipe = layoutSwipe;
    this.layoutToolbar = layoutToolbar;
    this.listActivitys = listActivitys;
    this.textNotice = textNotice;
    this.textViewEmptyData = textViewEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the new tree gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout parameters. Attaching happens
    // separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_test_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestActivityBinding bind(@NonNull View rootView) {
    // Holds the id being searched. After a break it still holds the first id that was not found,
    // which the message below names.
    int id;
    missingId: {
      id = R.id.layoutNotice;
      LinearLayout layoutNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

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
      // Runs only after the toolbar child is found. An exception from ToolbarBinding.bind is not
      // caught by the missingId label and leaves this method directly.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.listActivitys;
      RecyclerView listActivitys = ViewBindings.findChildViewById(rootView, id);
      if (listActivitys == null) {
        break missingId;
      }

      id = R.id.textNotice;
      TextView textNotice = ViewBindings.findChildViewById(rootView, id);
      if (textNotice == null) {
        break missingId;
      }

      id = R.id.textViewEmptyData;
      TextView textViewEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyData == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityTestActivityBinding((ConstraintLayout) rootView, layoutNotice, layoutSwipe,
          binding_layoutToolbar, listActivitys, textNotice, textViewEmptyData);
    }
    // getResourceName gives the full name, for example "kr.fenlevel.helpme:id/textNotice", so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
